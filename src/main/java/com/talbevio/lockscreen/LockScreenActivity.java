package com.talbevio.lockscreen;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.talbevio.settings.Settings;

/**
 * Shows the lock screen that Settings chooses: the theme's adapter, created by class name and run
 * by libGDX's Android backend.
 * That backend needs the Android runtime (its GL surface and native libraries). On a plain JVM,
 * as under Robolectric, the activity is only created: it keeps the adapter (getAdapter()) for
 * libGDX's headless backend to run, and can be finished, but not resumed.
 */
public class LockScreenActivity extends AndroidApplication {
    static final String PATTERN_ADAPTER = "com.talbevio.nitronation.lockscreen.LockScreenPattern";
    static final String SWIPE_ADAPTER = "com.talbevio.nitronation.lockscreen.LockScreenSwipe";

    private LockScreenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String name = Settings.isPatternLock(this) ? PATTERN_ADAPTER : SWIPE_ADAPTER;
        Log.i("LockScreenActivity", "adapter " + name);
        try {
            adapter = (LockScreenAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no lock screen " + name, e);
        }
        adapter.setContext(this);
        LockScreenManager.getInstance(this).setLockScreenActivity(this);
        if (SharedLibraryLoader.isAndroid)
            initialize(adapter, new AndroidApplicationConfiguration());
    }

    public LockScreenAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDestroy() {
        LockScreenManager.getInstance(this).setLockScreenActivity(null);
        super.onDestroy();
    }
}
