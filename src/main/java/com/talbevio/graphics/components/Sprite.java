/*
 * Draws its texture stretched to the widget's scaled box, with the box's lower left from the
 * alignment and the widget's colour as tint; the unscaled size is the texture's pixel size.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A texture drawn at the widget's place, scale, colour and alpha.
 */
public class Sprite extends Widget {
    protected Texture texture;

    public Sprite(Texture texture) {
        this.texture = texture;
    }

    @Override
    public float getRealWidth() { return texture.getWidth(); }

    @Override
    public float getRealHeight() { return texture.getHeight(); }

    @Override
    public void render(SpriteBatch batch) {
        if (!visible) return;
        batch.setColor(color);
        batch.draw(texture, getLeft(), getBottom(), getWidth(), getHeight());
    }
}
