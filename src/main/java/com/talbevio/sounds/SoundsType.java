package com.talbevio.sounds;

import com.talbevio.nitronation.R;

/**
 * The app's short sounds and their raw resources.
 */
public enum SoundsType {
    PATTERN_DOT_TAP_SOUND(R.raw.pattern_dot_tap),
    PATTERN_CONNECTION(R.raw.pattern_connection),
    PATTERN_CORRECT(R.raw.pattern_correct);

    final int resId;

    SoundsType(int resId) {
        this.resId = resId;
    }
}
