/*
 * Maps weather API icon codes to the app's own icon names. Each constant holds a day code and a
 * night code from the API, plus a day icon and a night icon of its own, and getOurIcon searches
 * these pairs.
 */
package com.talbevio.nitronation.widgets.clocknews.weather;

public enum WeatherStatus {

	CLEAR_SKY("01d", "01n", "_2", "_3"), FEW_CLOUDS("02d", "02n", "_0", "_4"), SCATTERED_CLOUDS("03d", "03n", "_6"), BROKEN_CLOUDS(
			"04d", "04n", "_12"), SHOWER_RAIN("09d", "09n", "_8"), RAIN("10d", "10n", "_9"), THUNDERSTORM(
			"11d", "11n", "_1"), SNOW("13d", "13n", "_10"), MIST("50d", "50n", "_5");

	private String mApiIconDay;
	private String mApiIconNight;

	private String mOurIconDay;
	private String mOurIconNight;

	/**
	 * Uses the same local icon for day and night.
	 */
	private WeatherStatus(String apiDay, String apiNight, String ourIcon) {
		mApiIconDay = apiDay;
		mApiIconNight = apiNight;
		mOurIconDay = ourIcon;
		mOurIconNight = ourIcon;
	}

	private WeatherStatus(String apiDay, String apiNight, String ourIconDay, String ourIconNight) {
		mApiIconDay = apiDay;
		mApiIconNight = apiNight;
		mOurIconDay = ourIconDay;
		mOurIconNight = ourIconNight;
	}

	/**
	 * Scans the constants in declaration order and checks the day code before the night code; the
	 * first match wins. For example, "02n" matches FEW_CLOUDS at night and returns "_4". An
	 * unknown or null code returns "".
	 */
	public static String getOurIcon(String apiIcon) {
		String ourIcon = "";
		for (int i = 0; i < WeatherStatus.values().length; i++) {
			WeatherStatus ws = WeatherStatus.values()[i];
			if (ws.mApiIconDay.equals(apiIcon)) {
				ourIcon = ws.mOurIconDay;
				break;
			} else if (ws.mApiIconNight.equals(apiIcon)) {
				ourIcon = ws.mOurIconNight;
				break;
			}
		}
		return ourIcon;
	}
}
