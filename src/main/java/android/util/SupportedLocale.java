package android.util;

import android.content.Context;
import android.content.res.Resources;

import java.text.DateFormat;
import java.util.Locale;

/**
 * The locale the widgets draw their dates and ask their data in: the configuration's locale when
 * its language has date formats here, else the one in use (English when there is none).
 */
public class SupportedLocale {

    private static boolean isSupported(Locale locale) {
        if (locale == null || locale.getLanguage().isEmpty()) {
            return false;
        }
        for (Locale available : DateFormat.getAvailableLocales()) {
            if (available.getLanguage().equals(locale.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context's configuration locale if supported, else current, else English.
     */
    public static Locale getSupLocaleAfterUpdateConfig(Context context, Locale current) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (isSupported(locale)) {
            return locale;
        }
        return current != null ? current : Locale.ENGLISH;
    }

    /**
     * The default locale when it is supported and differs from current, else null (keep current).
     */
    public static Locale setNewLocale(Context context, Locale defaultLocale, Locale current) {
        if (isSupported(defaultLocale) && !defaultLocale.equals(current)) {
            return defaultLocale;
        }
        return null;
    }

    /** The system's locale, whatever the app's configuration says. */
    public static Locale getSystemLocale(Context context) {
        return Resources.getSystem().getConfiguration().locale;
    }
}
