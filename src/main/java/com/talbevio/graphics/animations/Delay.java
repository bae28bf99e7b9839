package com.talbevio.graphics.animations;

/**
 * Waits for the given time.
 */
public class Delay extends TimedAnimation {

    public Delay(float duration) {
        super(duration);
    }
}
