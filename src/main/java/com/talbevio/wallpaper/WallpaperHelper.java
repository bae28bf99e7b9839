package com.talbevio.wallpaper;

import android.content.Context;

import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.LauncherAppState;
import com.talbevio.nitronation.R;
import com.talbevio.settings.Settings;

/**
 * The wallpaper type (live or static) that the launcher last set, kept in the launcher's
 * preferences, and the texts that describe it.
 */
public class WallpaperHelper {

    public static final String WALLPAPER_TYPE = "WallpaperType";

    /**
     * The stored type; STATIC until the launcher has set a live wallpaper.
     */
    public static Launcher.WallpaperType getWallpaperType(Context context) {
        return Launcher.WallpaperType.valueOf(Settings.getSharedPrefs(context)
                .getString(WALLPAPER_TYPE, Launcher.WallpaperType.STATIC.name()));
    }

    public static void setWallpaperType(Context context, Launcher.WallpaperType type) {
        Settings.getSharedPrefs(context).edit().putString(WALLPAPER_TYPE, type.name()).commit();
    }

    /**
     * Reads through the application context, for callers that have no context of their own.
     */
    public static boolean isWallpaperType(Launcher.WallpaperType type) {
        return getWallpaperType(LauncherAppState.getContext()) == type;
    }

    public static String getWallpaperState(Context context) {
        return getWallpaperType(context) == Launcher.WallpaperType.LIVE
                ? getLiveStateString(context) : getStaticStateString(context);
    }

    public static String getLiveStateString(Context context) {
        return context.getString(R.string.wallpaper_state_live);
    }

    public static String getStaticStateString(Context context) {
        return context.getString(R.string.wallpaper_state_static);
    }
}
