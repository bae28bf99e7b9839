/*
 * Rasterizes a white circle once into a texture and draws it as a Sprite: the pixmap is size
 * pixels square, with segments triangles fanned out from its centre.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A filled white circle of the given radius, drawn as a polygon of the given number of segments;
 * setColor tints it.
 */
public class Circle extends Sprite {

    public Circle(float radius, int segments) {
        super(makeTexture(radius, segments));
    }

    private static Texture makeTexture(float radius, int segments) {
        // The side is twice the radius rounded up, at least 2; e.g. radius 10 gives 20, with the
        // centre at 10.
        int size = Math.max(2, (int) Math.ceil(radius * 2));
        Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        float c = size / 2f;
        for (int i = 0; i < segments; i++) {
            double a1 = 2 * Math.PI * i / segments, a2 = 2 * Math.PI * (i + 1) / segments;
            pixmap.fillTriangle((int) c, (int) c,
                    Math.round(c + radius * (float) Math.cos(a1)), Math.round(c + radius * (float) Math.sin(a1)),
                    Math.round(c + radius * (float) Math.cos(a2)), Math.round(c + radius * (float) Math.sin(a2)));
        }
        Texture texture = new Texture(pixmap);
        // The pixels are uploaded to the texture, so the pixmap can be freed; the texture lives on
        // in the sprite.
        pixmap.dispose();
        return texture;
    }
}
