package com.talbevio.graphics.animations;

/**
 * A step that lasts a given time; apply gets the part done, from 0 to 1.
 */
public abstract class TimedAnimation extends Animation {
    protected final float duration;
    private float elapsed;
    private boolean started;

    protected TimedAnimation(float duration) {
        this.duration = duration;
    }

    /** Called on the step's first frame, to take the widget's starting values. */
    protected void start() {
    }

    protected void apply(float done) {
    }

    @Override
    public float update(float delta) {
        if (!started) {
            started = true;
            start();
        }
        elapsed += delta;
        apply(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return elapsed >= duration ? elapsed - duration : -1;
    }

    @Override
    protected void reset() {
        started = false;
        elapsed = 0;
    }
}
