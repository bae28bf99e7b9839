/*
 * A View whose constructor accepts a Theme but passes only the context on.
 */
package com.talbevio.nitronation.theme_settings;

import android.content.Context;
import android.view.View;

import com.talbevio.settings.models.Theme;

public class ThemeElement extends View {
    public ThemeElement(Context context, Theme theme) {
        super(context);
    }
}
