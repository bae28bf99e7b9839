package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.talbevio.lockscreen.LockScreenAdapter;

/**
 * Base of the parts that a lock-screen layout places. Rects are in drawing coordinates (y up):
 * top is the lower edge and bottom the upper one. currentRect is the portrait or the landscape
 * rect, after the screen's shape.
 */
public abstract class LockScreenComponent {
    protected Context context;
    protected LockScreenAdapter listener;
    protected String res;
    protected Rect currentRect, portRect, landRect;

    public LockScreenComponent(Context context) {
        this.context = context;
    }

    public void setListener(LockScreenAdapter listener) {
        this.listener = listener;
    }

    public void init(String res_name, Rect port, Rect land) {
        res = res_name;
        portRect = port;
        landRect = land;
        currentRect = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? land : port;
    }

    public Rect getCurrentRect() {
        return currentRect;
    }

    public void update(float delta) {
    }

    public void draw(SpriteBatch spriteBatch, Camera camera) {
    }

    /** Touch coordinates are the screen's (y down). */
    public boolean touchDown(float screenX, float screenY, int pointer) {
        return false;
    }

    public boolean touchMove(float screenX, float screenY, int pointer) {
        return false;
    }

    public boolean touchUp(float screenX, float screenY, int pointer) {
        return false;
    }
}
