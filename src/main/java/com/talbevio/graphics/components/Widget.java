package com.talbevio.graphics.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Base of everything drawn on the libGDX screens. x and y are in drawing coordinates (y up) and
 * name the point that the alignment picks: Left/Bottom is the lower left corner, Middle/Center
 * the centre.
 */
public abstract class Widget {
    public enum AlignHorizontal { Left, Middle, Right }
    public enum AlignVertical { Bottom, Center, Top }

    protected float x, y, scale = 1, touchScaleX = 1, touchScaleY = 1;
    protected final Color color = new Color(1, 1, 1, 1);
    protected boolean visible = true;
    protected AlignHorizontal alignH = AlignHorizontal.Left;
    protected AlignVertical alignV = AlignVertical.Bottom;

    /** Unscaled size. */
    public abstract float getRealWidth();
    public abstract float getRealHeight();

    public abstract void render(SpriteBatch batch);

    public void update(float delta) {
    }

    public float getWidth() { return getRealWidth() * scale; }
    public float getHeight() { return getRealHeight() * scale; }

    protected float getLeft() {
        if (alignH == AlignHorizontal.Middle) return x - getWidth() / 2;
        if (alignH == AlignHorizontal.Right) return x - getWidth();
        return x;
    }

    protected float getBottom() {
        if (alignV == AlignVertical.Center) return y - getHeight() / 2;
        if (alignV == AlignVertical.Top) return y - getHeight();
        return y;
    }

    /**
     * screenX and screenY are touch coordinates (y down). The touch area is the widget's box
     * grown around its centre by the touch scale.
     */
    public boolean isTouched(float screenX, float screenY) {
        float ty = Gdx.graphics.getHeight() - screenY;
        float cx = getLeft() + getWidth() / 2, cy = getBottom() + getHeight() / 2;
        return Math.abs(screenX - cx) <= getWidth() * touchScaleX / 2
                && Math.abs(ty - cy) <= getHeight() * touchScaleY / 2;
    }

    public boolean touchDown(float screenX, float screenY) {
        return isTouched(screenX, screenY);
    }

    public void touchUp(float screenX, float screenY) {
    }

    public void setScaleToHeight(float real_height) {
        setScale(real_height / getRealHeight());
    }

    public void setX(float mX) { x = mX; }
    public void setY(float mY) { y = mY; }
    public float getX() { return x; }
    public float getY() { return y; }
    public void setScale(float scale) { this.scale = scale; }
    public float getScale() { return scale; }
    public void setAlpha(float alpha) { color.a = alpha; }
    public float getAlpha() { return color.a; }
    public void setColor(Color c) { color.set(c); }
    public void setColor(float r, float g, float b, float a) { color.set(r, g, b, a); }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setAlignH(AlignHorizontal alignH) { this.alignH = alignH; }
    public void setAlignV(AlignVertical alignV) { this.alignV = alignV; }
    public void setTouchScaleX(float s) { touchScaleX = s; }
    public void setTouchScaleY(float s) { touchScaleY = s; }
}
