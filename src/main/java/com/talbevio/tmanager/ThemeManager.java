package com.talbevio.tmanager;

import android.content.Context;
import android.content.res.Resources;

/**
 * Gives the resources of the current theme. The theme is this app itself, so its context is the
 * application's context.
 */
public class ThemeManager {

    private static ThemeManager instance;
    private final Context mContext;

    private ThemeManager(Context context) {
        mContext = context;
    }

    public static synchronized ThemeManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new ThemeManager(appContext);
        }
        return instance;
    }

    public Context getCurrentThemeContext() {
        return mContext;
    }

    /**
     * The theme's string-array of that name, or null when it has none.
     */
    public String[] getThemeStringArray(String name) {
        Resources resources = mContext.getResources();
        int id = resources.getIdentifier(name, "array", mContext.getPackageName());
        return id == 0 ? null : resources.getStringArray(id);
    }
}
