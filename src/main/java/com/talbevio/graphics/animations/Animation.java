package com.talbevio.graphics.animations;

/**
 * A step of a timeline. update returns the part of delta left over once the step has ended
 * (0 or more), or a negative value while it still runs, so that a Sequence hands the spare
 * time on to its next step within the same frame.
 */
public abstract class Animation {

    public abstract float update(float delta);

    /** Makes the step ready to run again (Repeat). */
    protected void reset() {
    }
}
