package com.talbevio.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import com.talbevio.launcher.Launcher;
import com.talbevio.nitronation.R;
import com.talbevio.settings.Settings;

import java.io.IOException;

/**
 * The chosen wallpaper (0 or 1): the live wallpaper draws its background, and a static wallpaper
 * is its picture.
 */
public class WallpaperSetter {

    public static final String WALLPAPER_INDEX = "WallpaperIndex";
    private static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2};

    public static int getCurrentWallpaperIndex(Context context) {
        return Settings.getSharedPrefs(context).getInt(WALLPAPER_INDEX, 0);
    }

    /**
     * Stores the index; while the wallpaper is static, its picture is set at once. The screens
     * select the current wallpaper again as they open: that sets nothing.
     */
    public static void switchTheme(Context context, int index) {
        if (index == getCurrentWallpaperIndex(context)) return;
        if (WallpaperHelper.getWallpaperType(context) == Launcher.WallpaperType.STATIC)
            setStaticWallpaper(context, index);
        else
            Settings.getSharedPrefs(context).edit().putInt(WALLPAPER_INDEX, index).commit();
    }

    /**
     * Stores the index and sets that wallpaper's picture as the system wallpaper.
     */
    public static void setStaticWallpaper(Context context, int index) {
        Settings.getSharedPrefs(context).edit().putInt(WALLPAPER_INDEX, index).commit();
        try {
            WallpaperManager.getInstance(context).setResource(WALLPAPERS[index]);
        } catch (IOException e) {
            Log.e("WallpaperSetter", "setResource", e);
        }
    }
}
