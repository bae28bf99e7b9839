package com.talbevio.lockscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

/**
 * Textures from the assets, loaded once for each path while a lock screen runs.
 */
public class LockScreenCash {
    private static final HashMap<String, Texture> textures = new HashMap<>();

    public static synchronized Texture getTexture(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(path));
            textures.put(path, texture);
        }
        return texture;
    }

    /** Textures belong to the GL context of one lock screen, so they go with it. */
    public static synchronized void clear() {
        for (Texture texture : textures.values())
            texture.dispose();
        textures.clear();
    }
}
