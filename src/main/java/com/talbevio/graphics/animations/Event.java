/*
 * Runs the callable and returns the full delta, so the next step of a Sequence starts in the same
 * frame.
 */
package com.talbevio.graphics.animations;

import java.util.concurrent.Callable;

/**
 * Calls its callable once, taking no time.
 */
public class Event extends Animation {
    private final Callable<?> callable;

    public Event(Callable<?> callable) {
        this.callable = callable;
    }

    @Override
    public float update(float delta) {
        try {
            callable.call();
        } catch (RuntimeException e) {
            // update declares no checked exceptions, so those are wrapped; unchecked ones pass on
            // unchanged.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return delta;
    }
}
