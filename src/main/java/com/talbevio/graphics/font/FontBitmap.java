package com.talbevio.graphics.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Draws a text into a bitmap with an asset font, for widgets and views that cannot use the font
 * directly (RemoteViews).
 */
public class FontBitmap {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * A bitmap just large enough for the text, drawn in colour at size dp. Characters that the
     * font lacks are drawn with its fallback font. The locale, when given, sets the text's
     * locale; a null text gives an empty string.
     */
    public static Bitmap getFontBitmap(Context context, String text, int color, int size, FontType fontType, Locale locale) {
        if (text == null) {
            text = "";
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(convertDiptoPix(context, size));
        if (locale != null) {
            paint.setTextLocale(locale);
        }
        Typeface main = getTypeface(context, fontType == null ? null : fontType.getPath());
        Typeface fallback = getTypeface(context, fontType == null ? null : fontType.getFallbackPath());

        float width = 0;
        float[] widths = new float[text.length()];
        Typeface[] faces = new Typeface[text.length()];
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            paint.setTypeface(main);
            if (fallback != null && !Character.isWhitespace(ch.charAt(0)) && !paint.hasGlyph(ch)) {
                paint.setTypeface(fallback);
            }
            faces[i] = paint.getTypeface();
            widths[i] = paint.measureText(ch);
            width += widths[i];
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int w = Math.max(1, (int) Math.ceil(width));
        int h = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = 0;
        for (int i = 0; i < text.length(); i++) {
            paint.setTypeface(faces[i]);
            canvas.drawText(text, i, i + 1, x, -metrics.ascent, paint);
            x += widths[i];
        }
        return bitmap;
    }

    public static int convertDiptoPix(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    private static Typeface getTypeface(Context context, String path) {
        if (path == null) {
            return null;
        }
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                typefaces.put(path, typeface);
            }
            return typeface;
        }
    }
}
