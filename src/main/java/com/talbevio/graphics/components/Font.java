package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * libGDX's default font (it ships inside the gdx jar), with the width of a space at its scale.
 */
public class Font extends BitmapFont {

    public float getSpaceWidth() {
        return getSpaceXadvance();
    }
}
