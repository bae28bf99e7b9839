/*
 * Swipe handle sprite: a base highlight texture with gradient, arrow and stripe sprites layered on
 * top. Every position and scale change is passed to all four, so they move and scale together.
 * While idle, the orange stripes pulse in a loop between 65% and 100% of curScale. A touch on the
 * handle stops the pulse, hides the arrow and shows the stripes white at full size. Any touch-up
 * restarts the pulse and shows the arrow again.
 */
package com.talbevio.nitronation.lockscreen;

import android.util.Log;

import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Event;
import com.talbevio.graphics.animations.ScaleToWidget;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.lockscreen.LockScreenCash;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.concurrent.Callable;

public class LockScreenScroller extends Sprite {
    Sprite spriteGradient;
    Sprite strips;
    Sprite arrow;
    /**
     * Channels are divided into 0..1 range: 255/255 is 1, 205/255 is about 0.804, and 0/255 uses
     * integer division, which gives 0. Alpha is 1.
     */
    Color orangeColor = new Color(255.0f / 255, 205.0f / 255, 0 / 255, 1);
    /**
     * Stays 1 until setScaleToHeight runs. Pulse targets are computed from it each time
     * startAnimation is called.
     */
    float curScale=1;
    AnimationManager animationManager = new AnimationManager();

    public LockScreenScroller() {
        super(LockScreenCash.getTexture( "lockscreen/lockscreen_hl_button.png"));
        spriteGradient = new Sprite(LockScreenCash.getTexture( "lockscreen/lockscreen_btn_lock.png"));
        spriteGradient.setAlignH(AlignHorizontal.Middle);
        spriteGradient.setAlignV(AlignVertical.Center);

        arrow = new Sprite(LockScreenCash.getTexture( "lockscreen/lockscreen_btn_arrow.png"));
        arrow.setAlignH(AlignHorizontal.Middle);
        arrow.setAlignV(AlignVertical.Center);

        strips = new Sprite(LockScreenCash.getTexture( "lockscreen/lockscreen_btn_stripes.png"));
        strips.setAlignH(AlignHorizontal.Middle);
        strips.setAlignV(AlignVertical.Center);

        setTouchScaleX(3);setTouchScaleY(3);
        strips.setColor(orangeColor);
        startAnimation();
    }

    @Override
    public void render(SpriteBatch batch) {
        // Drawing order puts the base first and the stripes on top.
        super.render(batch);
        spriteGradient.render(batch);
        arrow.render(batch);
        strips.render(batch);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        animationManager.update(delta);
    }

    @Override
    public void setX(float mX) {
        super.setX(mX);
        spriteGradient.setX(mX);
        arrow.setX(mX);
        strips.setX(mX);
    }

    @Override
    public void setY(float mY) {
        super.setY(mY);
        spriteGradient.setY(mY);
        arrow.setY(mY);
        strips.setY(mY);
    }

    @Override
    public void setScaleToHeight(float real_height) {
        // For example, a real height of 300 and a texture height of 150 give curScale 2. The next
        // pulse cycle then swings the stripes between 1.3 and 2.
        curScale=real_height/getRealHeight();
        Log.e("LockScreenScroller", "curScale="+curScale);
        setScale(curScale);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        spriteGradient.setScale(scale);
        arrow.setScale(scale);
        strips.setScale(scale);
    }

    @Override
    public boolean touchDown(float screenX, float screenY) {
        if(isTouched(screenX, screenY)) {
            hideArrow();
            return true;
        }
        return false;
    }

    @Override
    public void touchUp(float screenX, float screenY) {
        // Runs for every touch-up, even one that did not start on the handle.
        startAnimation();
        showArrow();
    }

    /**
     * Each cycle is 0.8 s shrinking to 0.65×curScale and then 0.8 s growing back. Its closing
     * Event calls startAnimation again, so the pulse repeats until clear is called.
     */
    private void startAnimation() {
        // Clearing first stops a second sequence from being stacked when touchUp restarts the
        // pulse.
        animationManager.clear();
        strips.setColor(orangeColor);
	    float duration = 0.8f;
        animationManager.addAnimation(
                new Sequence(
                        new ScaleToWidget(duration, 0.65f*curScale, strips),
                        new ScaleToWidget(duration, 1f*curScale, strips),
                        new Event(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                startAnimation();
                                return null;
                            }
                        })));
    }

    private void hideArrow() {
        // Stopping the pulse can leave the stripes partway through shrinking, so they are reset to
        // curScale and white.
        animationManager.clear();
        arrow.setVisible(false);
        strips.setScale(curScale);
        strips.setColor(1,1,1,1);
    }

    private void showArrow() {
        arrow.setVisible(true);
    }
}
