/*
 * Drives a draggable handle for the lock screen. init scales the scroller to the rect's height and
 * places it at startX. The touch handlers then drag it sideways between startX and endX. touchUp
 * either calls onClose or queues a 0.2-second slide back in the AnimationManager, which update
 * advances each frame. Only a successful touchDown sets dragging, so touchMove and touchUp do
 * nothing without it, and no grab starts while finished is true.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.graphics.animations.AnimationManager;
import com.talbevio.graphics.animations.MoveToWidget;
import com.talbevio.graphics.components.Widget;

/**
 * A handle at the left of its rect, dragged along it. Let go beyond closeDistance of the way it
 * calls onClose(); let go before that, it slides back.
 */
public abstract class LockScreenSwipeModule extends LockScreenComponent {
    /**
     * The fraction of the track the handle must cover on release to close.
     */
    protected float closeDistance = 0.8f;
    protected boolean finished;
    protected Widget scroller;
    private final AnimationManager animationManager = new AnimationManager();
    private boolean dragging;
    /**
     * grabX is the gap between the finger and the handle's x at grab time, so the handle keeps
     * that offset instead of jumping under the finger.
     */
    private float startX, endX, grabX;

    public LockScreenSwipeModule(Context context) {
        super(context);
    }

    protected abstract Widget getScroller();

    protected abstract void onClose();

    @Override
    public void init(String res_name, Rect port, Rect land) {
        super.init(res_name, port, land);
        scroller = getScroller();
        scroller.setAlignH(Widget.AlignHorizontal.Middle);
        scroller.setAlignV(Widget.AlignVertical.Center);
        // This must come before startX and endX, which use the scaled width.
        scroller.setScaleToHeight(currentRect.height());
        // Example: rect left 100, right 600 and handle width 80 give startX 140 and endX 560,
        // keeping the handle's edges inside the rect.
        startX = currentRect.left + scroller.getWidth() / 2;
        endX = currentRect.right - scroller.getWidth() / 2;
        scroller.setX(startX);
        scroller.setY(currentRect.exactCenterY());
    }

    @Override
    public boolean touchDown(float screenX, float screenY, int pointer) {
        if (finished || !scroller.touchDown(screenX, screenY)) return false;
        // Stops a running slide-back so it does not pull against the finger.
        animationManager.clear();
        dragging = true;
        grabX = screenX - scroller.getX();
        return true;
    }

    @Override
    public boolean touchMove(float screenX, float screenY, int pointer) {
        if (!dragging) return false;
        // Example: grabX 10 and a touch at 700 give 690, which is clamped to endX 560.
        scroller.setX(Math.max(startX, Math.min(endX, screenX - grabX)));
        return true;
    }

    @Override
    public boolean touchUp(float screenX, float screenY, int pointer) {
        if (!dragging) return false;
        dragging = false;
        scroller.touchUp(screenX, screenY);
        // Example: with a 420-pixel track and closeDistance 0.8 the limit is 336, so a release at
        // x 480 (340 past startX) closes.
        if (scroller.getX() - startX >= (endX - startX) * closeDistance)
            onClose();
        else
            animationManager.addAnimation(new MoveToWidget(0.2f, startX, scroller.getY(), scroller));
        return true;
    }

    @Override
    public void update(float delta) {
        scroller.update(delta);
        animationManager.update(delta);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        scroller.render(spriteBatch);
    }
}
