package com.talbevio.graphics.font;

/**
 * An asset font, with a fallback asset font for the characters that the first one lacks.
 */
public class FontType {

    private final String path;
    private final String fallbackPath;

    public FontType(String path) {
        this(path, null);
    }

    public FontType(String path, String fallbackPath) {
        this.path = path;
        this.fallbackPath = fallbackPath;
    }

    public String getPath() {
        return path;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }
}
