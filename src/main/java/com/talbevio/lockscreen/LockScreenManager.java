package com.talbevio.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Shows the lock screen each time the screen goes off and closes it when it is unlocked.
 * Set going at app start (LauncherApplication).
 */
public class LockScreenManager {
    private static LockScreenManager instance;

    private final Context context;
    private Activity lockScreenActivity;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LockScreenManager", "screen off");
            showLockScreen();
        }
    };

    private LockScreenManager(Context context) {
        this.context = context;
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** The manager of the application that context belongs to. */
    public static synchronized LockScreenManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new LockScreenManager(app);
        return instance;
    }

    void showLockScreen() {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** LockScreenActivity tells which activity shows the lock screen (null once it is gone). */
    synchronized void setLockScreenActivity(Activity activity) {
        lockScreenActivity = activity;
    }

    /** Closes the lock screen; may be called from the GL thread. */
    public synchronized void onCloseLockScreen() {
        Log.i("LockScreenManager", "onCloseLockScreen");
        final Activity activity = lockScreenActivity;
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
    }
}
