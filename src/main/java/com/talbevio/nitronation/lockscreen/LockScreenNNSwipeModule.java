/*
 * Swipe-unlock module that uses LockScreenScroller as its drag handle. On close it marks itself
 * finished and asks the listener to close the lock screen.
 */
package com.talbevio.nitronation.lockscreen;

import android.content.Context;
import android.util.Log;

import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.component.LockScreenSwipeModule;

public class LockScreenNNSwipeModule extends LockScreenSwipeModule {
    public LockScreenNNSwipeModule(Context context) {
        super(context);
        Log.i("LockScreenNNSwipeModule", "LockScreenNNSwipeModule");
    }

    @Override
    protected void onClose() {
        // finished is set before the null check, so the module ends even when no listener is
        // attached.
        finished=true;
        if(listener!=null)
            listener.closeLockScreen();
    }

    @Override
    protected Widget getScroller() {
        return new LockScreenScroller();
    }
}
