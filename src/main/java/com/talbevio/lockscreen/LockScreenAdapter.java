/*
 * Runs a lock screen as a libGDX listener and input processor. create() reads the screen size,
 * builds a sprite batch and a y-up camera, lets the subclass fill components in initLayout() and
 * then takes the input. Each render() updates every component with the frame's delta, draws them
 * in list order inside one batch and can outline their rects. Touches go to every component in
 * turn, and dispose() frees the batch and the shared texture cache.
 */
package com.talbevio.lockscreen;

import android.content.Context;
import android.graphics.Rect;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.talbevio.lockscreen.component.LockScreenComponent;

import java.util.ArrayList;

/**
 * The libGDX listener behind a lock screen: builds its components in initLayout(), updates and
 * draws them every frame and hands them the touches. LockScreenActivity creates it and gives it
 * its Context.
 */
public abstract class LockScreenAdapter implements ApplicationListener, InputProcessor {
    /**
     * Set once in create(), before initLayout(), so layouts can use them; resize() does not change
     * them.
     */
    protected int screen_width, screen_height;
    /**
     * List order is the drawing order, so later components cover earlier ones; touches are handed
     * out in the same order.
     */
    protected ArrayList<LockScreenComponent> components = new ArrayList<>();
    private Context context;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private ShapeRenderer debugRenderer;

    /**
     * Must be set before closeLockScreen() runs, because LockScreenManager.getInstance calls
     * getApplicationContext() on it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Fills components. */
    protected abstract void initLayout();

    /** Closes the lock screen; the theme's adapters close it after their own animation. */
    public void closeLockScreen() {
        LockScreenManager.getInstance(getContext()).onCloseLockScreen();
    }

    @Override
    public void create() {
        screen_width = Gdx.graphics.getWidth();
        screen_height = Gdx.graphics.getHeight();
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        // false puts the origin at the bottom left with y up, the drawing coordinates that
        // component rects use.
        camera.setToOrtho(false, screen_width, screen_height);
        // Runs after the size, batch and camera exist, so components can size and load themselves
        // here.
        initLayout();
        Gdx.input.setInputProcessor(this);
    }

    protected void update(float delta) {
        for (LockScreenComponent component : components)
            component.update(delta);
    }

    @Override
    public void render() {
        update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (LockScreenComponent component : components)
            component.draw(batch, camera);
        batch.end();
        // Drawn after batch.end(), outside the sprite batch. Rect top is the lower edge here, so
        // Rect(100, 200, 300, 500) is outlined from (100, 200), 200 wide and 300 high.
        if (LockScreenUtils.isUseDebugRender()) {
            if (debugRenderer == null) debugRenderer = new ShapeRenderer();
            debugRenderer.setProjectionMatrix(camera.combined);
            debugRenderer.begin(ShapeRenderer.ShapeType.Line);
            for (LockScreenComponent component : components) {
                Rect r = component.getCurrentRect();
                if (r != null) debugRenderer.rect(r.left, r.top, r.width(), r.height());
            }
            debugRenderer.end();
        }
    }

    @Override
    public void resize(int width, int height) {
        camera.setToOrtho(false, width, height);
    }

    @Override public void pause() { }
    @Override public void resume() { }

    @Override
    public void dispose() {
        batch.dispose();
        if (debugRenderer != null) debugRenderer.dispose();
        // Every texture loaded while this lock screen ran belongs to its GL context and is
        // disposed with it.
        LockScreenCash.clear();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Every component gets the touch in screen coordinates (y down), whatever the others
        // return; the mouse button is dropped.
        for (LockScreenComponent component : components)
            component.touchDown(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        for (LockScreenComponent component : components)
            component.touchMove(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        for (LockScreenComponent component : components)
            component.touchUp(screenX, screenY, pointer);
        return true;
    }

    /**
     * Keys, mouse moves and scrolling are not used.
     */
    @Override public boolean keyDown(int keycode) { return false; }
    @Override public boolean keyUp(int keycode) { return false; }
    @Override public boolean keyTyped(char character) { return false; }
    @Override public boolean mouseMoved(int screenX, int screenY) { return false; }
    @Override public boolean scrolled(float amountX, float amountY) { return false; }
}
