/*
 * Fills each row with a theme's thumbnail and title. The applied index comes from WallpaperSetter
 * once, in the constructor. After that, a tap records its position, calls switchTheme and redraws
 * every row. isChecked is fixed at construction, so a change in it needs a new adapter.
 */
package com.talbevio.settings.adapters;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevio.nitronation.R;
import com.talbevio.settings.models.Theme;
import com.talbevio.wallpaper.WallpaperSetter;

import java.util.ArrayList;

/**
 * The wallpaper tiles of the theme settings. While the live wallpaper is off they are greyed and
 * unavailable; otherwise a tap applies that wallpaper.
 */
public class ThemesAdapter extends ArrayAdapter<Theme> {

    private final LayoutInflater mInflater;
    private final Activity context;
    private final boolean isChecked;
    /**
     * The highlighted row: it starts from the stored wallpaper index and then follows taps.
     */
    private int appliedPosition;

    public ThemesAdapter(Activity context, ArrayList<Theme> themes, boolean isChecked) {
        super(context, R.layout.launcher_settings_item_theme, themes);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.isChecked = isChecked;
        appliedPosition = WallpaperSetter.getCurrentWallpaperIndex(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. isChecked is the same for every row of this adapter, so a reused view
        // has only passed through the same branch before, and neither branch must undo the other.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.launcher_settings_item_theme, parent, false);
        }
        Theme theme = getItem(position);
        ImageView ivThumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
        TextView tvApply = (TextView) convertView.findViewById(R.id.tvApply);
        ivThumbnail.setImageDrawable(theme.drawable);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(theme.title);
        // Rows on this path get no click listener, so tapping them does nothing.
        if (!isChecked) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);//0 means grayscale
            ivThumbnail.setColorFilter(new ColorMatrixColorFilter(matrix));
            tvApply.setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.tvUnavailable).setVisibility(View.VISIBLE);
            return convertView;
        }
        // Background, text, tick and selection are all set for every row, so a recycled view from
        // the applied row loses its highlight.
        boolean applied = position == appliedPosition;
        tvApply.setBackgroundResource(applied ? R.drawable.ic_applied : R.drawable.btn_touch_to_play);
        tvApply.setText(applied ? R.string.settings_screenlock_control_status_applied
                : R.string.settings_screenlock_control_status_touch_to_apply);
        // A resource id of 0 leaves the right side without a drawable, removing the tick.
        tvApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, applied ? R.drawable.ic_tick_icon : 0, 0);
        convertView.findViewById(R.id.llThumbnailWithText).setSelected(applied);
        // The listener is replaced on each bind, so a recycled view applies the position it now
        // shows and not an earlier one.
        convertView.findViewById(R.id.llScreenLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appliedPosition = position;
                WallpaperSetter.switchTheme(context, position);
                // Redraws all rows, so the previously applied row drops its tick.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
