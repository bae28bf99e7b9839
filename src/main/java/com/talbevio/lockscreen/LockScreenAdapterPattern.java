package com.talbevio.lockscreen;

import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.talbevio.lockscreen.component.LockScreenPatternModule;

/**
 * The pattern lock screen: once the layout is built, each pattern module reports a right pattern
 * here, which closes the lock screen, and shows its messages in the layout's pattern bar.
 */
public abstract class LockScreenAdapterPattern extends LockScreenAdapter implements LockScreenPatternModule.ResultInterface {

    @Override
    public void create() {
        super.create();
        LockScreenPatternBar bar = null;
        for (LockScreenComponent component : components)
            if (component instanceof LockScreenPatternBar) bar = (LockScreenPatternBar) component;
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternModule) {
                ((LockScreenPatternModule) component).resultInterface = this;
                ((LockScreenPatternModule) component).setPatternBar(bar);
            }
        }
    }

    @Override
    public void onSuccessPattern() {
        closeLockScreen();
    }
}
