package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Fades a widget's alpha to a value, from its alpha at the start or from a given value.
 */
public class FadeWidget extends TimedAnimation {
    private final Widget widget;
    private final float to;
    private final float fixedFrom;
    private float from;

    public FadeWidget(float duration, float to, Widget widget) {
        this(duration, Float.NaN, to, widget);
    }

    public FadeWidget(float duration, float from, float to, Widget widget) {
        super(duration);
        this.fixedFrom = from;
        this.to = to;
        this.widget = widget;
    }

    @Override
    protected void start() {
        from = Float.isNaN(fixedFrom) ? widget.getAlpha() : fixedFrom;
    }

    @Override
    protected void apply(float done) {
        widget.setAlpha(from + (to - from) * done);
    }
}
