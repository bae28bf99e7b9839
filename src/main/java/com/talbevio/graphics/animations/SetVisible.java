/*
 * Sets the widget's visible flag from the mode, SHOW meaning visible and HIDE hidden, then hands
 * the full delta on so the next step starts this frame.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Shows or hides a widget, taking no time.
 */
public class SetVisible extends Animation {
    public enum VisibleMode { HIDE, SHOW }

    private final VisibleMode mode;
    private final Widget widget;

    public SetVisible(VisibleMode mode, Widget widget) {
        this.mode = mode;
        this.widget = widget;
    }

    @Override
    public float update(float delta) {
        widget.setVisible(mode == VisibleMode.SHOW);
        return delta;
    }
}
