/*
 * Draws as a Sprite, but in the PRESSED state swaps in the pressed texture and pressedColor as
 * tint; touchDown is what sets PRESSED here, and setState sets either state.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A sprite with a normal and a pressed look.
 */
public class Button extends Sprite {
    /** TURNON_ONLY: a touch turns the button on, and it stays on until its owner resets it. */
    public enum ButtonMode { TURNON_ONLY }
    public enum ButtonState { NORMAL, PRESSED }

    protected Texture pressedTexture;
    protected final Color pressedColor = new Color(1, 1, 1, 1);
    protected ButtonState state = ButtonState.NORMAL;

    public Button(Texture texture, Texture pressedTexture, ButtonMode mode) {
        super(texture);
        this.pressedTexture = pressedTexture;
    }

    @Override
    public boolean touchDown(float screenX, float screenY) {
        // A touch outside the touch area is reported unhandled and leaves the state as it is.
        if (!isTouched(screenX, screenY)) return false;
        state = ButtonState.PRESSED;
        return true;
    }

    @Override
    public void render(SpriteBatch batch) {
        if (!visible) return;
        boolean pressed = state == ButtonState.PRESSED;
        // While pressed, the tint is pressedColor alone, so the widget's own colour and alpha
        // (e.g. from FadeWidget) do not show.
        batch.setColor(pressed ? pressedColor : color);
        batch.draw(pressed ? pressedTexture : texture, getLeft(), getBottom(), getWidth(), getHeight());
    }

    public void setPressedColor(Color c) { pressedColor.set(c); }
    public ButtonState getState() { return state; }
    public void setState(ButtonState state) { this.state = state; }
}
