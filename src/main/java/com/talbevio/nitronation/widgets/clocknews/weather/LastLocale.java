package com.talbevio.nitronation.widgets.clocknews.weather;

import java.util.Locale;

/**
 * The language the weather is asked in. The last locale set (or restored from a stored tag) is
 * remembered, and every new LastLocale() starts from it.
 */
public class LastLocale {

	private static Locale sLastLocale;

	private Locale mLocale;

	public LastLocale() {
		mLocale = sLastLocale != null ? sLastLocale : Locale.getDefault();
	}

	/**
	 * Restores a stored tag such as "de" or "en_US"; null or empty keeps the last locale.
	 */
	public LastLocale(String tag) {
		this();
		if (tag != null && !tag.isEmpty()) {
			setLocale(Locale.forLanguageTag(tag.replace('_', '-')));
		}
	}

	public Locale getLocale() {
		return mLocale;
	}

	public void setLocale(Locale locale) {
		mLocale = locale;
		sLastLocale = locale;
	}

	public String getLang() {
		return mLocale.getLanguage();
	}
}
