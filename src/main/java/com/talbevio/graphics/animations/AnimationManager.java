package com.talbevio.graphics.animations;

import java.util.ArrayList;

/**
 * Runs animations side by side, one update a frame, and drops each one that has ended.
 * An animation may add or clear animations from its own events.
 */
public class AnimationManager {
    private final ArrayList<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void update(float delta) {
        for (Animation animation : new ArrayList<>(animations)) {
            if (!animations.contains(animation)) continue;
            if (animation.update(delta) >= 0)
                animations.remove(animation);
        }
    }

    public void clear() {
        animations.clear();
    }
}
