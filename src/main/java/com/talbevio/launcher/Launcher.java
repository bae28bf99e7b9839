package com.talbevio.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talbevio.nitronation.NNTutorial;
import com.talbevio.nitronation.R;
import com.talbevio.settings.Settings;

/**
 * Stand-in for the home screen: a full launcher (workspace, app drawer) is not rebuilt here. It
 * holds what the theme calls and what its jobs need: the running instance, the first-launch
 * tutorial overlay and the home-screen on/off broadcasts that the widgets listen for.
 */
public class Launcher extends Activity {

    public static final String ACTION_HOME_SCREEN_ON = "com.talbevio.launcher.action.HOME_SCREEN_ON";
    public static final String ACTION_HOME_SCREEN_OFF = "com.talbevio.launcher.action.HOME_SCREEN_OFF";

    public enum WallpaperType { LIVE, STATIC }

    private static Launcher sInstance;

    public static Launcher getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        setContentView(R.layout.launcher);
        if (!Settings.getSharedPrefs(this).getBoolean("LauncherTutorialComplete", false)) {
            showTutorial(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendBroadcast(new Intent(ACTION_HOME_SCREEN_ON));
    }

    @Override
    protected void onPause() {
        sendBroadcast(new Intent(ACTION_HOME_SCREEN_OFF));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    public void showTutorial(int vis) {
        new NNTutorial(this, vis);
    }
}
