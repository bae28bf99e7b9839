package com.talbevio.lockscreen;

/**
 * The swipe lock screen: its swipe module closes it through the listener that the layout gives
 * each component (closeLockScreen).
 */
public abstract class LockScreenAdapterSwipe extends LockScreenAdapter {
}
