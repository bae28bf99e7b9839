/*
 * Scales a widget linearly: the starting scale is read on the first frame and each frame sets from
 * + (to - from) * done.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Scales a widget from its scale to the given one.
 */
public class ScaleToWidget extends TimedAnimation {
    private final Widget widget;
    private final float to;
    private float from;

    public ScaleToWidget(float duration, float scale, Widget widget) {
        super(duration);
        this.to = scale;
        this.widget = widget;
    }

    @Override
    protected void start() {
        from = widget.getScale();
    }

    @Override
    protected void apply(float done) {
        // E.g. from 1 to 2 at done 0.25 gives scale 1.25.
        widget.setScale(from + (to - from) * done);
    }
}
