/*
 * Runs steps in order, giving each finished step's leftover time to the next within one frame; a
 * step still running ends the frame with -1.
 */
package com.talbevio.graphics.animations;

/**
 * Runs its steps one after the other.
 */
public class Sequence extends Animation {
    private final Animation[] steps;
    private int current;

    public Sequence(Animation... steps) {
        this.steps = steps;
    }

    @Override
    public float update(float delta) {
        while (current < steps.length) {
            float left = steps[current].update(delta);
            if (left < 0) return -1;
            delta = left;
            current++;
        }
        // With no steps, the whole delta returns at once.
        return delta;
    }

    @Override
    protected void reset() {
        current = 0;
        for (Animation step : steps) step.reset();
    }
}
