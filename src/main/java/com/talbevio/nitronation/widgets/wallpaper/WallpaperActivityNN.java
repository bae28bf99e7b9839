/*
 * A settings screen with a live-wallpaper switch, two wallpaper tiles and three car tiles.
 * onCreate builds the screen, wires each tile's onSelect to WallpaperSetter.switchTheme or
 * CarSettings.selectCar, and checks the tiles matching the stored wallpaper and car. Toggling the
 * switch enables or greys out all five tiles, reports the state to TrackingHelper, updates the
 * state text and broadcasts LAUNCHER_SET_WALLPAPER. A receiver registered in onCreate resyncs the
 * switch and tiles on ACTION_WALLPAPER_CHANGED, and onDestroy unregisters it.
 */
package com.talbevio.nitronation.widgets.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.launcher.Launcher;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.theme_settings.CarSettings;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;
import com.talbevio.widgets.moreWallpapers.MoreWallpapersActivity;

public class WallpaperActivityNN extends MoreWallpapersActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("wdgt_wallpaper_shop", "WallpaperActivityNN");
        // The layout must be set before any findViewById here, including the ones the receiver
        // makes later.
        setContentView(R.layout.widget_wallpaper_activity);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the single action added to the filter below is handled.
                if (intent.getAction().equals("ACTION_WALLPAPER_CHANGED")) {
                    final Switch liveSwitch = (Switch) findViewById(R.id.sw_theme_live);
                    final TextView wallpaperState = (TextView) findViewById(R.id.wallpaper_state);
                    // The listener is detached before setChecked so syncing the switch to the
                    // current wallpaper type does not run onCheckedChanged and re-broadcast; it is
                    // then reattached with the same behaviour as in onCreate.
                    liveSwitch.setOnCheckedChangeListener(null);
                    liveSwitch.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
                    liveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setViewsEnabled(isChecked);
                            TrackingHelper.setInWidget(getApplicationContext(), isChecked);
                            Intent intent = new Intent("LAUNCHER_SET_WALLPAPER");
                            intent.putExtra("PackageName", getPackageName());
                            if (isChecked) {
                                intent.putExtra("WallpaperType", "LIVE");
                                wallpaperState.setText(WallpaperHelper.getLiveStateString(WallpaperActivityNN.this));
                            } else {
                                intent.putExtra("WallpaperType", "STATIC");
                                intent.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivityNN.this));
                                wallpaperState.setText(WallpaperHelper.getStaticStateString(WallpaperActivityNN.this));
                            }
                            sendBroadcast(intent);
                        }
                    });

                    // With the listener suppressed during the sync, the tiles' enabled state has
                    // to be matched to the switch here.
                    setViewsEnabled(liveSwitch.isChecked());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WALLPAPER_CHANGED");
        registerReceiver(receiver, filter);
        // isRegistered tells onDestroy whether there is a receiver to unregister.
        isRegistered = true;

        Button buttonClose = (Button) findViewById(R.id.wdgt_wllpr_close_button);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FontType fontType = new FontType("fonts/BankGothicCMdBT-Medium.otf");
        ImageView imageView = (ImageView) findViewById(R.id.widget_wallpaper_title);
        String title = getString(R.string.widget_wallpaper_title);
        // The screen title is drawn as a white bitmap at size 21 from a single font.
        Bitmap bitmap = FontBitmap.getFontBitmap(this, title, Color.WHITE, 21, fontType, null);
        imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

        // Each of these ids must be a WallpaperActivityElement in the layout, or the cast throws
        // ClassCastException.
        final WallpaperActivityElement wallpaperBtn1 = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_wallpaper_btn1);
        final WallpaperActivityElement wallpaperBtn2 = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_wallpaper_btn2);
        final WallpaperActivityElement wallpaperCar1 = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn1);
        final WallpaperActivityElement wallpaperCar2 = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn2);
        final WallpaperActivityElement wallpaperCar3 = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn3);
        final TextView wallpaperState = (TextView) findViewById(R.id.wallpaper_state);

        wallpaperState.setText(WallpaperHelper.getWallpaperState(this));
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BankGothicCMdBT-Medium.otf");
        final Switch wallpaperSwitch = (Switch) findViewById(R.id.sw_theme_live);
        wallpaperSwitch.setSwitchTypeface(font);
        // The initial state is set before the listener is attached, so opening the screen does not
        // broadcast.
        wallpaperSwitch.setChecked(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        // On sends type LIVE; off sends STATIC plus WallpaperID, the index WallpaperSetter reports
        // at the moment of the toggle.
        wallpaperSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setViewsEnabled(isChecked);
                TrackingHelper.setInWidget(getApplicationContext(), isChecked);
                Intent intent = new Intent("LAUNCHER_SET_WALLPAPER");
                intent.putExtra("PackageName", getPackageName());
                if (isChecked) {
                    intent.putExtra("WallpaperType", "LIVE");
                    wallpaperState.setText(WallpaperHelper.getLiveStateString(WallpaperActivityNN.this));
                } else {
                    intent.putExtra("WallpaperType", "STATIC");
                    intent.putExtra("WallpaperID", WallpaperSetter.getCurrentWallpaperIndex(WallpaperActivityNN.this));
                    wallpaperState.setText(WallpaperHelper.getStaticStateString(WallpaperActivityNN.this));
                }
                sendBroadcast(intent);
            }
        });
        // The listeners are attached before the startup setChecked calls, so checking the current
        // tiles also calls switchTheme and selectCar with the already stored indexes. A wallpaper
        // index other than 0 checks the second wallpaper tile.
        wallpaperBtn1.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                selectWallpaper(0);
            }
        });
        wallpaperBtn2.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                selectWallpaper(1);
            }
        });
        // Car tiles map to car indexes 0 to 2; at startup a stored car of 0 or 1 checks the first
        // two tiles, and any other value checks the third.
        wallpaperCar1.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                CarSettings.selectCar(WallpaperActivityNN.this, 0);
            }
        });
        wallpaperCar2.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                CarSettings.selectCar(WallpaperActivityNN.this, 1);
            }
        });
        wallpaperCar3.setListener(new WallpaperActivityElement.onSelectInterface() {
            @Override
            public void onSelect() {
                CarSettings.selectCar(WallpaperActivityNN.this, 2);
            }
        });
        // Select current wallpaper button
        if (WallpaperSetter.getCurrentWallpaperIndex(this) == 0) wallpaperBtn1.setChecked(true);
        else wallpaperBtn2.setChecked(true);
        // Select car
        if (CarSettings.getSelectedCar(this) == 0) wallpaperCar1.setChecked(true);
        else if (CarSettings.getSelectedCar(this) == 1) wallpaperCar2.setChecked(true);
        else wallpaperCar3.setChecked(true);

        // Applied after the tiles are checked; setViewEnabled changes only appearance and
        // clickability, not the checked state.
        setViewsEnabled(wallpaperSwitch.isChecked());
    }

    /**
     * Looks up the five tiles by id on each call and gives them all the same enabled state.
     */
    private void setViewsEnabled(boolean enabled) {
        WallpaperActivityElement btn = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_wallpaper_btn1);
        btn.setViewEnabled(enabled);

        btn = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_wallpaper_btn2);
        btn.setViewEnabled(enabled);

        btn = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn1);
        btn.setViewEnabled(enabled);

        btn = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn2);
        btn.setViewEnabled(enabled);

        btn = (WallpaperActivityElement) findViewById(R.id.wgt_wallpaper_car_btn3);
        btn.setViewEnabled(enabled);
    }

    /**
     * Tile indexes 0 and 1 are passed straight to switchTheme.
     */
    private void selectWallpaper(int id) {
        WallpaperSetter.switchTheme(this, id);
    }

    private BroadcastReceiver receiver;
    private boolean isRegistered = false;

    @Override
    public void onDestroy() {
        // The flag is cleared first so a repeated onDestroy does not unregister twice.
        if (isRegistered) {
            isRegistered = false;
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
