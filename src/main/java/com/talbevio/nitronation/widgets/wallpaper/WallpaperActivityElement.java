/*
 * A selectable tile view configured from XML attributes: it reads an image, a type, a title and
 * on/off button labels, inflates its layout, and draws the texts as bitmaps through FontBitmap.
 * Checking a tile swaps its button label and background, calls its listener, and unchecks every
 * checked sibling tile in the same parent, so tiles sharing a parent behave as a single-choice
 * group. Tapping the image checks the tile, and setViewEnabled greys it out and removes that tap
 * handler. The on/off label bitmaps are static, so they are shared by all tiles in the process.
 */
package com.talbevio.nitronation.widgets.wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.nitronation.R;

public class WallpaperActivityElement extends FrameLayout implements Checkable, View.OnClickListener {

    private CheckBox square;
    private View button;
    private ImageView imageView;
    private boolean isCarElement;
    private TextView unavailable;
    private ImageView buttonTextImg;
    private onSelectInterface listener;

    public WallpaperActivityElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read from the theme, and the TypedArray is recycled in finally so it is
        // returned even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WallpaperActivityElement, 0, 0);
        Drawable imageSrc;
        String title;
        String buttonTextOn;
        String buttonTextOff;
        try {
            imageSrc = a.getDrawable(R.styleable.WallpaperActivityElement_imageSrc);
            int typeElement = a.getInteger(R.styleable.WallpaperActivityElement_type, 0);
            // Any positive type value marks a car tile; 0, which is also the default when the
            // attribute is absent, means a wallpaper tile.
            if (typeElement > 0) isCarElement = true;
            title = a.getString(R.styleable.WallpaperActivityElement_title);
            buttonTextOn = a.getString(R.styleable.WallpaperActivityElement_buttonTextOn);
            buttonTextOff = a.getString(R.styleable.WallpaperActivityElement_buttonTextOff);
        } finally {
            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this FrameLayout, which
        // every findViewById below relies on.
        if (inflater != null)
            inflater.inflate(R.layout.widget_wallpaper_element, this);

        square = (CheckBox) findViewById(R.id.wdgt_wllpr_squard_element);
        button = findViewById(R.id.wdgt_wllpr_element_button_bg);

        if (isCarElement) {
            FrameLayout.LayoutParams params = (LayoutParams) button.getLayoutParams();
            // Car tiles OR RIGHT into the button's existing gravity, so any vertical part of that
            // gravity is kept.
            params.gravity |= Gravity.RIGHT;
        }

        // Image
        imageView = (ImageView) findViewById(R.id.wdgt_wllpr_wallpaper);
        imageView.setImageDrawable(imageSrc);
        // A tap on the image reaches onClick, which checks this tile.
        imageView.setOnClickListener(this);
        unavailable = (TextView) findViewById(R.id.wallpaper_unavailable);

        // Title
        ImageView titleTextImg = (ImageView) findViewById(R.id.wdgt_wllpr_element_text);
        buttonTextImg = (ImageView) findViewById(R.id.wdgt_wllpr_element_button_text);

        FontType fontType = new FontType("fonts/BankGothicCMdBT-Medium.otf", "fonts/consola.ttf");
        Bitmap bitmap = FontBitmap.getFontBitmap(context, title, Color.WHITE, 18, fontType, null);
        titleTextImg.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

        // The static label bitmaps are built only while null, so they come from the labels of the
        // first tile constructed; later tiles reuse them whatever their own buttonTextOn and
        // buttonTextOff say.
        if (textButtonOn == null)
            textButtonOn = FontBitmap.getFontBitmap(context, buttonTextOn, Color.WHITE, 18, fontType, null);
        if (textButtonOff == null)
            textButtonOff = FontBitmap.getFontBitmap(context, buttonTextOff, Color.WHITE, 18, fontType, null);

        buttonTextImg.setImageDrawable(new BitmapDrawable(getResources(), textButtonOff));
        button.setMinimumWidth(button.getWidth());
        button.setPadding(10, 5, 10, 5);

        // The longer label sets the width: with "ON" (2) and "OFF" (3), length is 3, so the
        // minimum width is 18dp in pixels times 2.
        int length = buttonTextOff.length() > buttonTextOn.length() ? buttonTextOff.length() : buttonTextOn.length();
        button.setMinimumWidth(FontBitmap.convertDiptoPix(getContext(), 18) * (length - 1));
    }

    private static Bitmap textButtonOn;
    private static Bitmap textButtonOff;

    /**
     * Disabling sets saturation to 0 to grey the image, hides the button, shows the unavailable
     * text and drops the image click listener so a tap cannot check the tile; enabling reverses
     * each step. The checked state is left as it is.
     */
    @SuppressWarnings("deprecation")
    public void setViewEnabled(boolean enabled) {
        if (enabled) {
            imageView.setColorFilter(null);
            button.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
            unavailable.setVisibility(View.INVISIBLE);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
            button.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(null);
            unavailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the CheckBox, label bitmap and button background; only a check (not an uncheck)
     * notifies the listener and clears the siblings.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setChecked(boolean checked) {
        square.setChecked(checked);
        if (checked) {
            buttonTextImg.setImageDrawable(new BitmapDrawable(getResources(), textButtonOn));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.widget_default_btn_orange));
        } else {
            buttonTextImg.setImageDrawable(new BitmapDrawable(getResources(), textButtonOff));
            button.setBackground(getContext().getResources().getDrawable(R.drawable.widget_backgrounds_btn_black));
        }

        // Padding is applied again after setBackground because a new background drawable can
        // replace the view's padding with its own.
        button.setPadding(10, 5, 10, 5);

        // The listener fires on every check, including re-checking an already checked tile.
        if (checked) {
            if (listener != null)
                listener.onSelect();
            // UnCheck all other
            ViewGroup parent = (ViewGroup) getParent();
            View v;
            WallpaperActivityElement item = null;
            for (int i = 0; i < parent.getChildCount(); i++) {
                v = parent.getChildAt(i);
                if (!v.equals(this)) {
                    try {
                        // Siblings that are not WallpaperActivityElement fail the cast and are
                        // skipped through the null check.
                        item = (WallpaperActivityElement) v;
                    } catch (Exception e) {
                        item = null;
                    }
                    if (item != null) {
                        // Only checked siblings are touched, and their setChecked(false) takes the
                        // unchecked path, so the loop never recurses beyond one level.
                        if (item.isChecked()) {
                            item.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isChecked() {
        // The checked state is held only by the CheckBox, so replacing it through setSquare
        // changes what isChecked reports.
        return square.isChecked();
    }

    @Override
    public void toggle() {
        // Going through setChecked means toggling on also notifies the listener and unchecks
        // siblings.
        setChecked(!isChecked());
    }

    public CheckBox getSquare() {
        return square;
    }

    public void setSquare(CheckBox square) {
        this.square = square;
    }

    public View getButton() {
        return button;
    }

    public void setButton(View button) {
        this.button = button;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // A tap only ever checks, never unchecks, so tapping a checked tile still fires onSelect.
        setChecked(true);
    }

    public onSelectInterface getListener() {
        return listener;
    }

    public void setListener(onSelectInterface listener) {
        this.listener = listener;
    }

    /**
     * Callback run each time the tile is set checked.
     */
    public interface onSelectInterface {
        public void onSelect();
    }
}
