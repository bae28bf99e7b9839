/*
 * Shows short messages on a tinted bar with text over it. init() only marks the component for
 * building; the bar and text are made by updateComponent() on the first update() or showMessage(),
 * once currentRect is known. Each message tints the bar after its kind and starts, for the bar and
 * the text alike, a sequence that fades in, holds, fades out and hides.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.Delay;
import com.talbevio.graphics.animations.FadeWidget;
import com.talbevio.graphics.animations.Sequence;
import com.talbevio.graphics.animations.SetVisible;
import com.talbevio.graphics.components.Font;
import com.talbevio.graphics.components.Sprite;
import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;

/**
 * A bar (res_name + ".png", tinted after the kind of message) that shows a message for a while:
 * shown over durationShow, held for durationHold, hidden over durationHide.
 */
public class LockScreenPatternBar extends LockScreenComponent {
    /**
     * Kinds index KIND_COLORS, so only these two values work; any other makes showMessage throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int MESSAGE_ERROR = 0, MESSAGE_INFO = 1;
    private static final Color[] KIND_COLORS = { new Color(0.8f, 0.1f, 0.1f, 1), new Color(0.1f, 0.3f, 0.8f, 1) };

    protected Text text;
    protected Font fontTime;
    protected Sprite barSprite;
    protected boolean needUpdate;
    /** Where the text sits, as a part of the bar's height above its middle. */
    protected float textShiftY = 0;
    protected AnimationManager animationManager = new AnimationManager();
    /**
     * Seconds, as update() gets libGDX's frame delta; with these values a message is up for 0.3 +
     * 1.2 + 0.3 = 1.8 s.
     */
    protected float durationShow = 0.3f, durationHold = 1.2f, durationHide = 0.3f;

    public LockScreenPatternBar(Context context) {
        super(context);
    }

    @Override
    public void init(String res_name, Rect port, Rect land) {
        super.init(res_name, port, land);
        needUpdate = true;
    }

    /** Builds the bar and its text for currentRect. */
    protected void updateComponent() {
        // needUpdate makes the build happen once, so calling this every frame costs nothing after
        // the first.
        if (!needUpdate) return;
        needUpdate = false;
        fontTime = new Font();
        // Makes the cap height 40% of the bar's height.
        fontTime.getData().setScale(currentRect.height() * 0.4f / fontTime.getCapHeight());
        barSprite = new Sprite(LockScreenCash.getTexture(res + ".png"));
        barSprite.setAlignH(Widget.AlignHorizontal.Middle);
        barSprite.setAlignV(Widget.AlignVertical.Center);
        barSprite.setScaleToHeight(currentRect.height());
        barSprite.setX(currentRect.exactCenterX());
        barSprite.setY(currentRect.exactCenterY());
        // Hidden until the first message.
        barSprite.setVisible(false);
        text = new Text(fontTime, "");
        text.setAlignH(Widget.AlignHorizontal.Middle);
        text.setAlignV(Widget.AlignVertical.Center);
        // The text's middle sits textShiftY bar heights above the bar's middle: top 100, height 50
        // and textShiftY 0.2 give 100 + 25 + 10 = 135. Its x is set with each message.
        text.setY(currentRect.top + currentRect.height() / 2 + textShiftY * currentRect.height());
        text.setVisible(false);
    }

    /** kind is MESSAGE_ERROR or MESSAGE_INFO. */
    public void showMessage(int kind, String str) {
        updateComponent();
        barSprite.setColor(KIND_COLORS[kind]);
        barAnimation(kind, str, barSprite);
    }

    protected void barAnimation(int id, String str, Sprite sprite) {
        // A new string changes the text's width, so it is realigned and recentred every time.
        text.setString(str);
        text.setAlignH(Widget.AlignHorizontal.Middle);
        text.setX(currentRect.exactCenterX());
        // A message still showing is cut off, and the new one starts again from alpha 0.
        animationManager.clear();
        for (Widget widget : new Widget[] { sprite, text }) {
            widget.setAlpha(0);
            widget.setVisible(true);
            animationManager.addAnimation(new Sequence(
                    new FadeWidget(durationShow, 1, widget),
                    new Delay(durationHold),
                    new FadeWidget(durationHide, 0, widget),
                    new SetVisible(SetVisible.VisibleMode.HIDE, widget)));
        }
    }

    @Override
    public void update(float delta) {
        updateComponent();
        animationManager.update(delta);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera cameraUI) {
        // Either may still be null if draw runs before the first build.
        if (barSprite != null) barSprite.render(spriteBatch);
        if (text != null) text.render(spriteBatch);
    }
}
