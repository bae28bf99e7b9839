/*
 * Fits a picture into its rect and centres it there; animate() starts three animations of equal
 * length at once, which update() advances each frame while draw() shows the sprite.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.FadeWidget;
import com.talbevio.graphics.animations.MoveToWidget;
import com.talbevio.graphics.animations.ScaleToWidget;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;

/**
 * A picture from the assets (res_name + ".png"), fitted into its rect, that can play a short
 * animation.
 */
public class LockScreenCharacter extends LockScreenComponent {
    protected Sprite sprite;
    protected AnimationManager animationManager = new AnimationManager();

    public LockScreenCharacter(Context context) {
        super(context);
    }

    @Override
    public void init(String res_name, Rect port, Rect land) {
        super.init(res_name, port, land);
        sprite = new Sprite(LockScreenCash.getTexture(res_name + ".png"));
        sprite.setAlignH(Widget.AlignHorizontal.Middle);
        sprite.setAlignV(Widget.AlignVertical.Center);
        // The smaller ratio keeps the whole picture inside the rect: a 200 x 100 rect and a 400 x
        // 100 image give min(0.5, 1.0) = 0.5, so the picture is drawn 200 x 50.
        sprite.setScale(Math.min(currentRect.width() / sprite.getRealWidth(), currentRect.height() / sprite.getRealHeight()));
        sprite.setX(currentRect.exactCenterX());
        sprite.setY(currentRect.exactCenterY());
    }

    /** The character grows a little and drives up out of its rect, fading. */
    public void animate(String name) {
        // The name is only logged; every call plays the same animation.
        Log.i("LockScreenCharacter", "animate " + name);
        // Running animations are dropped and the new ones start from the sprite's current state,
        // so a second call grows it to 1.2 times the already grown scale.
        animationManager.clear();
        animationManager.addAnimation(new ScaleToWidget(0.7f, sprite.getScale() * 1.2f, sprite));
        // bottom is the upper edge, so the centre ends half the sprite's height above the rect,
        // putting its lower edge on the rect's upper edge.
        animationManager.addAnimation(new MoveToWidget(0.7f, sprite.getX(), currentRect.bottom + sprite.getHeight() / 2, sprite));
        animationManager.addAnimation(new FadeWidget(0.7f, 0, sprite));
    }

    @Override
    public void update(float delta) {
        animationManager.update(delta);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        sprite.render(spriteBatch);
    }
}
