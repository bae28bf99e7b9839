package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * One line of text in a font, at the font's own scale; its height is the capitals' height.
 */
public class Text extends Widget {
    private final Font font;
    private final GlyphLayout layout = new GlyphLayout();
    private String str;

    public Text(Font font, String str) {
        this.font = font;
        setString(str);
    }

    public void setString(String str) {
        this.str = str;
        layout.setText(font, str);
    }

    public Font getFont() { return font; }

    @Override
    public float getRealWidth() { return layout.width; }

    @Override
    public float getRealHeight() { return font.getCapHeight(); }

    @Override
    public void render(SpriteBatch batch) {
        if (!visible) return;
        font.setColor(color);
        // BitmapFont draws from the top of the capitals
        font.draw(batch, str, getLeft(), getBottom() + getHeight());
    }
}
