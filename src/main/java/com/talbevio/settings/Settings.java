package com.talbevio.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talbevio.launcher.LauncherAppState;

/**
 * The launcher's settings, kept in its shared preferences.
 */
public class Settings {

    public static final String PATTERN_LOCK = "PatternLock";
    public static final String NEED_NEW_PATTERN = "NeedNewPattern";
    public static final String PATTERN = "Pattern";

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }

    public static boolean isPatternLock(Context context) {
        return getSharedPrefs(context).getBoolean(PATTERN_LOCK, false);
    }

    /**
     * Turning the pattern lock on asks for a new pattern at the next lock screen.
     */
    public static void setPatternLock(Context context, boolean on) {
        getSharedPrefs(context).edit().putBoolean(PATTERN_LOCK, on).putBoolean(NEED_NEW_PATTERN, on).commit();
    }

    public static boolean isNeedNewPattern(Context context) {
        return getSharedPrefs(context).getBoolean(NEED_NEW_PATTERN, false);
    }

    /**
     * The stored pattern, its dot indices joined by commas, or null when none is stored.
     */
    public static String getPattern(Context context) {
        return getSharedPrefs(context).getString(PATTERN, null);
    }

    public static void setPattern(Context context, String pattern) {
        getSharedPrefs(context).edit().putString(PATTERN, pattern).putBoolean(NEED_NEW_PATTERN, false).commit();
    }
}
