/*
 * Lists car themes as rows with a thumbnail, a title and an apply button, and marks as applied the
 * car whose index CarSettings has stored. Tapping a row saves that row's position as the new car
 * through CarSettings and redraws every row so the applied mark moves. When the adapter is built
 * with isChecked false, rows are shown in grayscale with an unavailable label and get no tap
 * handler or button update. Rows that are not applied show a price from BillingClient when one
 * exists, otherwise a touch-to-apply label.
 */
package com.talbevio.nitronation.theme_settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbevio.billing.BillingClient;
import com.talbevio.launcher.LauncherAppState;
import com.talbevio.nitronation.R;
import com.talbevio.settings.CommonLauncher;
import com.talbevio.settings.models.Theme;

import java.util.ArrayList;

public class CarsAdapter extends ArrayAdapter<Theme> {

    private final LayoutInflater mInflater;
    private final SharedPreferences sharedPreferences;
    /**
     * Fixed for the adapter's lifetime; it decides whether rows are interactive or grayed out.
     */
    private boolean isChecked;

    public CarsAdapter(Activity context, ArrayList<Theme> themes, boolean isChecked) {
        super(context, R.layout.launcher_settings_item_theme, themes);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        // Read once here; afterwards only a row tap changes it, so a choice made elsewhere shows
        // up only in a new adapter.
        appliedPostion = CarSettings.getSelectedCar(context);
        this.context = context;
        Resources resources = context.getResources();
        appliedBackground = resources.getDrawable(R.drawable.ic_applied);
        touchToApplyBackground = resources.getDrawable(R.drawable.btn_touch_to_play);
        // Used as the top margin of every apply button and as the right margin of the applied one.
        applyButtonMargin = CommonLauncher.dpToPx(getContext(), 10);
        this.isChecked = isChecked;
    }

    /**
     * Position of the row marked applied; it doubles as the car index passed to CarSettings.
     */
    private int appliedPostion;
    private boolean clickedBuy;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("billing", "getView "+position);
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.launcher_settings_item_theme, parent, false);
            initViewHolder(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateView(position, viewHolder);
        return convertView;
    }


    void updateView(final int position, ViewHolder viewHolder) {
        final Theme theme = getItem(position);

        viewHolder.ivThumbnail.setImageDrawable(theme.drawable);
        // Saturation 0 turns the thumbnail gray; because isChecked does not change for an adapter,
        // a recycled row never needs the filter removed.
        if (!isChecked) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);//0 means grayscale

            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            viewHolder.ivThumbnail.setColorFilter(cf);
            viewHolder.tvApply.setVisibility(View.INVISIBLE);
            viewHolder.tvUnavailable.setVisibility(View.VISIBLE);
        }
        viewHolder.tvTitle.setText(theme.title);
        if (isChecked) {
            viewHolder.llScreenLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("billing", "position "+position);
                    int purchaseState = BillingClient.getInstance().getPuchaseState(position);
                    Log.i("billing", "state "+purchaseState);
                    // the purchase state does not gate the selection; every car is applied
                    if (purchaseState != 0 && position != 0) {
                    }
                    // The applied position is updated before notifyDataSetChanged so the redraw
                    // moves the applied mark to this row; the choice is then saved and broadcast.
                    appliedPostion = position;
                    notifyDataSetChanged();
                    switchTheme(theme.title, position);
                    Log.i("billing", "install wallpaper");
                }
            });
            updateButtonGui(position, viewHolder);
        }
    }

    private void switchTheme(String title, int position) {
        CarSettings.selectCar(context, position);
    }

    private Drawable appliedBackground, touchToApplyBackground;
    private void updateButtonGui(int position, ViewHolder viewHolder) {
        Log.i("billing", "updateButtonGui pos="+position+"appliedPostion="+appliedPostion);
        // The applied row gets the applied background, tick icon and a right margin; every other
        // row has these reset, because a recycled view may still carry them from an applied row.
        if (appliedPostion == position) {
            viewHolder.tvApply.setBackground(appliedBackground);
            viewHolder.tvApply.setText(R.string.settings_screenlock_control_status_applied);
            viewHolder.tvApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_icon, 0);
            viewHolder.llThumbnailWithText.setSelected(true);
            setRightMargin(viewHolder, applyButtonMargin);
        } else {
            String applyStr = context.getString(R.string.settings_screenlock_control_status_touch_to_apply);
            // A non-null price replaces the touch-to-apply text and switches to the buy
            // background; null keeps the apply text and background.
            String price = BillingClient.getInstance().getPrice(position);
            if (price != null) {
                applyStr = price;
                viewHolder.tvApply.setBackground(context.getResources().getDrawable(R.drawable.btn_touch_buy));
            } else {
                viewHolder.tvApply.setBackground(context.getResources().getDrawable(R.drawable.btn_touch_to_play));
            }
            viewHolder.tvApply.setText(applyStr);

            viewHolder.tvApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setRightMargin(viewHolder, 0);
            viewHolder.llThumbnailWithText.setSelected(false);
        }
    }

    private void setRightMargin(ViewHolder viewHolder, int margin) {
        // The cast requires tvApply to sit in a RelativeLayout; the top margin is always
        // applyButtonMargin and only the right margin varies.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvApply.getLayoutParams();
        params.setMargins(0, applyButtonMargin, margin, 0);
        viewHolder.tvApply.setLayoutParams(params);
    }

    private int applyButtonMargin;
    private final Activity context;

    void initViewHolder(View convertView, ViewHolder viewHolder) {
        viewHolder.ivThumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        viewHolder.tvApply = (TextView) convertView.findViewById(R.id.tvApply);
        viewHolder.tvUnavailable = (TextView) convertView.findViewById(R.id.tvUnavailable);
        viewHolder.llScreenLock = convertView.findViewById(R.id.llScreenLock);
        viewHolder.llThumbnailWithText = convertView.findViewById(R.id.llThumbnailWithText);
    }


    protected class ViewHolder {
        ImageView ivThumbnail;
        TextView tvTitle;
        TextView tvUnavailable;
        TextView tvApply;
        View llThumbnailWithText;
        View llScreenLock;
    }

    /**
     * Acts only when clickedBuy is set, and clears it first so a later resume does not end the
     * purchase again.
     */
    public void onResume() {
        if (clickedBuy) {
            clickedBuy = false;
            BillingClient.getInstance().endPuchase();
            notifyDataSetChanged();
        }
    }

}
