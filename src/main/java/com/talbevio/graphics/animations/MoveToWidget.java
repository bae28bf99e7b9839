/*
 * Moves a widget in a straight line: the start is read on the first frame, then each frame
 * interpolates x and y by the fraction done.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Moves a widget from where it is to (x, y).
 */
public class MoveToWidget extends TimedAnimation {
    private final Widget widget;
    private final float toX, toY;
    private float fromX, fromY;

    public MoveToWidget(float duration, float x, float y, Widget widget) {
        super(duration);
        this.toX = x;
        this.toY = y;
        this.widget = widget;
    }

    @Override
    protected void start() {
        // Taken now, not at construction, so moves made by earlier steps count.
        fromX = widget.getX();
        fromY = widget.getY();
    }

    @Override
    protected void apply(float done) {
        widget.setX(fromX + (toX - fromX) * done);
        widget.setY(fromY + (toY - fromY) * done);
    }
}
