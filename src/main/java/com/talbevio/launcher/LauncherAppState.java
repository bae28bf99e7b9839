package com.talbevio.launcher;

import android.content.Context;

/**
 * Launcher-wide state: the name of the launcher's preferences and the application context, for
 * helpers that are called without one.
 */
public class LauncherAppState {

    private static final String SHARED_PREFERENCES_KEY = "com.talbevio.launcher.prefs";

    private static Context sContext;

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
