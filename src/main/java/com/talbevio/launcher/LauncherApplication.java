package com.talbevio.launcher;

import android.app.Application;

import com.talbevio.lockscreen.LockScreenManager;

/**
 * The launcher's base application: sets up what the launcher needs at start.
 */
public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LauncherAppState.setApplicationContext(this);
        // the lock-screen manager listens for the screen going off from here on
        LockScreenManager.getInstance(this);
    }
}
