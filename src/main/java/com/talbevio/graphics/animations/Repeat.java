package com.talbevio.graphics.animations;

/**
 * Runs its steps one after the other, over and over, until its manager is cleared.
 */
public class Repeat extends Animation {
    private final Sequence sequence;

    public Repeat(Animation... steps) {
        sequence = new Sequence(steps);
    }

    @Override
    public float update(float delta) {
        float left;
        while ((left = sequence.update(delta)) >= 0) {
            sequence.reset();
            // a round that took no time would loop here for ever
            if (left >= delta) break;
            delta = left;
        }
        return -1;
    }

    @Override
    protected void reset() {
        sequence.reset();
    }
}
