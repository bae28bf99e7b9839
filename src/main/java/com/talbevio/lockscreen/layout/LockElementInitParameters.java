package com.talbevio.lockscreen.layout;

import android.graphics.Rect;

/**
 * What a layout element gives its component: the resource name and its portrait and landscape
 * rects in pixels (drawing coordinates, y up: top is the lower edge).
 */
public class LockElementInitParameters {
    public final String res;
    public final Rect port, land;

    public LockElementInitParameters(String res, Rect port, Rect land) {
        this.res = res;
        this.port = port;
        this.land = land;
    }
}
