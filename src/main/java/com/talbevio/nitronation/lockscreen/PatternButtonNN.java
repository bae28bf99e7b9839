/*
 * A pattern-lock button drawn as three stacked sprites: a lock background, the button's stripe
 * texture, and a dot shown only while pressed. The position and scale setters pass each value on
 * to the two extra sprites, which are all centered, so the layers stay aligned.
 */
package com.talbevio.nitronation.lockscreen;

import com.talbevio.graphics.components.Button;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class PatternButtonNN extends Button {

    Sprite background;
    Sprite circle;

    public PatternButtonNN() {
        // The same stripe texture serves both states, so a press shows only through the pressed
        // tint and the dot.
        super(LockScreenCash.getTexture("lockscreen/lockscreen_btn_stripes.png"),
                LockScreenCash.getTexture("lockscreen/lockscreen_btn_stripes.png"),
                Button.ButtonMode.TURNON_ONLY);

        setColor(Color.WHITE);
        setPressedColor(new Color(1f, 0.8039216f, 0f, 1f));

        background = new Sprite(
                LockScreenCash.getTexture("lockscreen/lockscreen_btn_lock.png"));
        background.setAlignH(Widget.AlignHorizontal.Middle);
        background.setAlignV(Widget.AlignVertical.Center);

        circle = new Sprite(
                LockScreenCash.getTexture("lockscreen/lockscreen_btn_dot.png")
        );
        circle.setAlignH(Widget.AlignHorizontal.Middle);
        circle.setAlignV(Widget.AlignVertical.Center);

    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // Draw order puts the background at the bottom, then the dot, then the button's own
        // stripes on top.
        if (background != null) {
            background.render(spriteBatch);
        }
        if (getState() == ButtonState.PRESSED) {
            if (circle != null)
            circle.render(spriteBatch);
        }
        super.render(spriteBatch);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        // The extra sprites are centered on the same point as the button, so moving one without
        // the others would offset the layers.
        background.setX(x);
        circle.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        background.setY(y);
        circle.setY(y);
    }

    @Override
    public void setScale(float v) {
        super.setScale(v);
        background.setScale(v);
        circle.setScale(v);
    }

}
