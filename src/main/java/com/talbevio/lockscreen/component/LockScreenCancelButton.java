/*
 * Shows a button picture and a cancel label, both centred on the component's rect; releasing a
 * touch on the picture asks LockScreenManager to close the lock screen.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.components.Font;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.talbevio.lockscreen.LockScreenManager;
import com.talbevio.nitronation.R;

/**
 * The cancel button of the new-pattern layout: closes the lock screen without storing a pattern.
 */
public class LockScreenCancelButton extends LockScreenComponent {
    private Sprite button;
    private Text label;

    public LockScreenCancelButton(Context context) {
        super(context);
    }

    @Override
    public void init(String res_name, Rect port, Rect land) {
        super.init(res_name, port, land);
        button = new Sprite(LockScreenCash.getTexture(res_name + ".png"));
        Font font = new Font();
        // The scale is the wanted cap height, 35% of the rect's height, over the font's cap
        // height: a rect 100 high and caps 20 high give 35 / 20 = 1.75.
        font.getData().setScale(currentRect.height() * 0.35f / font.getCapHeight());
        label = new Text(font, context.getString(R.string.lock_cancel));
        for (Widget widget : new Widget[] { button, label }) {
            widget.setAlignH(Widget.AlignHorizontal.Middle);
            widget.setAlignV(Widget.AlignVertical.Center);
            widget.setX(currentRect.exactCenterX());
            widget.setY(currentRect.exactCenterY());
        }
        // Only the picture is scaled, to the rect's full height; its width follows the image's
        // shape.
        button.setScaleToHeight(currentRect.height());
    }

    @Override
    public boolean touchUp(float screenX, float screenY, int pointer) {
        // A release off the picture returns false and leaves the lock screen up.
        if (!button.isTouched(screenX, screenY)) return false;
        // Goes straight to the manager, so Settings stores no pattern.
        LockScreenManager.getInstance(context).onCloseLockScreen();
        return true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        button.render(spriteBatch);
        label.render(spriteBatch);
    }
}
