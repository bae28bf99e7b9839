/*
 * Renders the live wallpaper with libGDX. create makes the sprite batch and loads the chosen
 * wallpaper's textures. Each render clears the screen to black, draws every layer of that
 * wallpaper at the current horizontal offset, then calls postDraw for subclasses. The offset comes
 * from offsetChange or onPageChanged, whichever was called last. resume reads the stored index
 * again, so a wallpaper picked while the renderer was paused is loaded on return.
 */
package com.talbevio.wallpaper;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

import java.util.ArrayList;

/**
 * The live wallpaper's renderer: draws the layers of the chosen wallpaper (read from
 * wallpaper/wallpapers.xml), shifted as the home screen scrolls; subclasses draw on top in postDraw.
 */
public class WallpaperRendererLibGdx implements ApplicationListener, AndroidWallpaperListener {

    private final Context context;
    protected Wallpaper wallpaper;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * -1 matches no stored index, so the first loadCurrentWallpaper always loads a wallpaper.
     */
    private int wallpaperIndex = -1;
    private SpriteBatch batch;
    private float xOffset, yOffset;

    public WallpaperRendererLibGdx(Context context) {
        this.context = context;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // Runs after the batch exists, inside create, where the GL context needed for texture
        // uploads is ready.
        loadCurrentWallpaper();
    }

    private void loadCurrentWallpaper() {
        int index = WallpaperSetter.getCurrentWallpaperIndex(context);
        // Skipping an unchanged index keeps resume from reloading textures that are already in
        // memory.
        if (index != wallpaperIndex) {
            wallpaperIndex = index;
            reInit(getWallpapers().get(index).getID());
        }
    }

    private ArrayList<Wallpaper> getWallpapers() {
        if (wallpapers == null) {
            wallpapers = Wallpaper.readAll(Gdx.files.internal(Wallpaper.DATA_FILE));
        }
        return wallpapers;
    }

    public void reInit(String id) {
        Log.i("wallpaper_render", "reInit=" + id);
        // The old wallpaper's textures are freed before the new one loads. Its object stays in the
        // cached list and can be loaded again later.
        if (wallpaper != null) {
            wallpaper.dispose();
            wallpaper = null;
        }
        for (Wallpaper w : getWallpapers()) {
            if (w.getID().equals(id)) {
                wallpaper = w;
                wallpaper.load();
            }
        }
    }

    @Override
    public void render() {
        update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        batch.begin();
        if (wallpaper != null) {
            for (WallpaperLayer layer : wallpaper.getLayers()) {
                layer.draw(batch, xOffset, width, height);
            }
        }
        batch.end();
        // Called after batch.end, so a subclass must begin and end its own drawing. The shift is
        // the offset in pixels: xOffset 0.5 on a 480-wide screen gives 240.
        postDraw(batch, xOffset * width, yOffset * height);
    }

    protected void postDraw(SpriteBatch batch, float shiftX, float shiftY) {
    }

    public void update(float delta) {
    }

    @Override
    public void resize(int width, int height) {
        // Puts the batch in pixel units with the origin at the bottom left, the units the layers
        // and images draw in.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        loadCurrentWallpaper();
    }

    @Override
    public void dispose() {
        if (wallpaper != null) wallpaper.dispose();
        batch.dispose();
    }

    public void onPageChanged(int page, int pages) {
        // Maps a page to 0..1. Page 2 of 5 gives 2/4 = 0.5, and a single page gives 0 instead of
        // dividing by zero.
        xOffset = pages > 1 ? page / (float) (pages - 1) : 0;
    }

    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                             int xPixelOffset, int yPixelOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public void previewStateChange(boolean isPreview) {
    }

    @Override
    public void iconDropped(int x, int y) {
    }
}
