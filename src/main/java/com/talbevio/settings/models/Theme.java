package com.talbevio.settings.models;

import android.graphics.drawable.Drawable;

/**
 * One tile of the theme settings: a title and its thumbnail.
 */
public class Theme {
    public String title;
    public Drawable drawable;

    public Theme(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }
}
