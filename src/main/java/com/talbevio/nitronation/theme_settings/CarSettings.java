/*
 * Stores the chosen car index in shared preferences under SELECT_CAR_INDEX, defaulting to 0, and
 * announces each new choice by broadcast with the index as carIndex.
 */
package com.talbevio.nitronation.theme_settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talbevio.nitronation.wallpaper.NitroWallpaperReceiver;
import com.talbevio.settings.Settings;

public class CarSettings {

    public static int getSelectedCar(Context context) {
        return Settings.getSharedPrefs(context).getInt("SELECT_CAR_INDEX",
                0);
    }

    public static void selectCar(Context context, int index) {
        SharedPreferences.Editor editor = Settings.getSharedPrefs(context).edit();
        editor.putInt("SELECT_CAR_INDEX", index);
        // commit writes synchronously, so a receiver that reads the preference after the broadcast
        // already sees the new index; a failing sendBroadcast is only printed.
        editor.commit();
        Intent sendIntent = new Intent();
        sendIntent.setAction(NitroWallpaperReceiver.ACTION_WALLPAPER_CAR_TYPE);
        sendIntent.putExtra("carIndex", index);
        try {
            context.sendBroadcast(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
