package com.talbevio.launcher;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

/**
 * The launcher's answer to LAUNCHER_SET_WALLPAPER from the settings and wallpaper screens: STATIC
 * sets picture WallpaperID, LIVE opens the system chooser on the theme's live wallpaper. Either
 * way the type is stored and ACTION_WALLPAPER_CHANGED is sent back.
 */
public class SetWallpaperReceiver extends BroadcastReceiver {

    public static final String LIVE_WALLPAPER_SERVICE = "com.talbevio.nitronation.wallpaper.NitroWallpaperService";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("LIVE".equals(intent.getStringExtra("WallpaperType"))) {
            String pkg = intent.getStringExtra("PackageName");
            Intent chooser = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            chooser.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(pkg != null ? pkg : context.getPackageName(), LIVE_WALLPAPER_SERVICE));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            WallpaperHelper.setWallpaperType(context, Launcher.WallpaperType.LIVE);
        } else {
            WallpaperHelper.setWallpaperType(context, Launcher.WallpaperType.STATIC);
            WallpaperSetter.setStaticWallpaper(context, intent.getIntExtra("WallpaperID",
                    WallpaperSetter.getCurrentWallpaperIndex(context)));
        }
        context.sendBroadcast(new Intent("ACTION_WALLPAPER_CHANGED"));
    }
}
