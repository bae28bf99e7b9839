/*
 * Checks that the wallpaper screen, the launcher's answer broadcast and the wallpaper widget agree
 * on static versus live wallpaper and on the chosen car and picture. The screen is built before
 * each test once the launcher state has the application context. Its live switch starts the live
 * wallpaper chooser, and setWallpaper plays the launcher's reply, which applies a static wallpaper
 * and updates the switch. Tiles count as enabled by the visibility of their unavailable overlay.
 * The widget test advances its picture timer in real time, so it takes tens of seconds.
 */
package com.talbevio.nitronation.widgets.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.LauncherAppState;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.theme_settings.CarSettings;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Wallpaper switching answered by the launcher, the wallpaper screen and widget. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSwitchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperActivityNN activity;

    @Before
    public void setUp() {
        // The launcher state gets its context before the activity is built.
        LauncherAppState.setApplicationContext(app);
        activity = Robolectric.buildActivity(WallpaperActivityNN.class).setup().get();
    }

    private WallpaperActivityElement tile(int id) {
        return (WallpaperActivityElement) activity.findViewById(id);
    }

    private static boolean enabled(WallpaperActivityElement tile) {
        // A tile counts as enabled whenever its unavailable overlay is gone or invisible.
        return tile.findViewById(R.id.wallpaper_unavailable).getVisibility() != View.VISIBLE;
    }

    /** The launcher's answer, as the settings screen asks for it. */
    private void setWallpaper(String type, int id) {
        // The extras name this package, the wallpaper type and its index; idling the main looper
        // delivers the broadcast to the receivers before the caller asserts.
        app.sendBroadcast(new Intent("LAUNCHER_SET_WALLPAPER").putExtra("PackageName", app.getPackageName())
                .putExtra("WallpaperType", type).putExtra("WallpaperID", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staticToLiveAndBackAppliesTheChosenWallpaper() {
        Switch live = (Switch) activity.findViewById(R.id.sw_theme_live);
        TextView state = (TextView) activity.findViewById(R.id.wallpaper_state);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        assertFalse(wallpapers.hasResourceWallpaper(R.drawable.wallpaper_1));
        assertFalse(live.isChecked());
        assertEquals(app.getString(R.string.wallpaper_state_static), state.getText().toString());
        assertFalse(enabled(tile(R.id.wgt_wallpaper_wallpaper_btn2)));

        // Turning the switch on starts the chooser for the app's live wallpaper service, and the
        // stored type already becomes live and the tiles unlock.
        live.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, "com.talbevio.nitronation.wallpaper.NitroWallpaperService"),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));
        assertEquals(app.getString(R.string.wallpaper_state_live), state.getText().toString());
        assertTrue(enabled(tile(R.id.wgt_wallpaper_wallpaper_btn2)));

        tile(R.id.wgt_wallpaper_wallpaper_btn2).getImageView().performClick();
        assertEquals(1, WallpaperSetter.getCurrentWallpaperIndex(app));
        // While live, picking the second tile stores index 1 but sets no static wallpaper.
        assertFalse(wallpapers.hasResourceWallpaper(R.drawable.wallpaper_2));

        // Switched back from the other screen: the answer turns this screen's switch off too.
        setWallpaper("STATIC", 1);
        // The static answer with id 1 applies wallpaper_2, so the ids here are zero-based indexes.
        assertTrue(wallpapers.hasResourceWallpaper(R.drawable.wallpaper_2));
        assertTrue(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.STATIC));
        assertFalse(live.isChecked());
        // Back on static, the car tiles are locked again.
        assertFalse(enabled(tile(R.id.wgt_wallpaper_car_btn1)));
        assertEquals(app.getString(R.string.wallpaper_state_static), WallpaperHelper.getWallpaperState(app));
    }

    @Test
    public void carTileStoresTheCarOnlyWhileLive() {
        tile(R.id.wgt_wallpaper_car_btn3).getImageView().performClick();
        // While static the car tile is unavailable, so the stored car stays 0.
        assertEquals(0, CarSettings.getSelectedCar(app));

        setWallpaper("LIVE", 0);
        assertTrue(((Switch) activity.findViewById(R.id.sw_theme_live)).isChecked());
        tile(R.id.wgt_wallpaper_car_btn3).getImageView().performClick();
        // Once live, the third car tile stores index 2 and becomes the checked car, while the
        // first wallpaper tile stays checked because index 0 was answered.
        assertEquals(2, CarSettings.getSelectedCar(app));
        assertTrue(tile(R.id.wgt_wallpaper_car_btn3).isChecked());
        assertFalse(tile(R.id.wgt_wallpaper_car_btn1).isChecked());
        assertTrue(tile(R.id.wgt_wallpaper_wallpaper_btn1).isChecked());
    }

    private static int picture(View widget) {
        return shadowOf(((ImageView) widget.findViewById(R.id.widget_wlprs_image)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper while the widget's 10 s timer works; stops early once the picture changes. */
    private static int waitPicture(ShadowAppWidgetManager widgets, int id, int from, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 100 ms of real time, idling the looper each time, until the picture differs
        // from from or ms milliseconds have passed.
        while (picture(widgets.getViewFor(id)) == from && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return picture(widgets.getViewFor(id));
    }

    @Test
    public void widgetSkipsTheCarOpensTheScreenAndStopsOffTheHomeScreen() throws Exception {
        CarSettings.selectCar(app, 1);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WallpaperNN.class, R.layout.widget_more_wallpaper);
        View widget = widgets.getViewFor(id);
        // With car 1 selected the widget starts on garage3.
        assertEquals(R.drawable.widget_backgrounds_bg_garage3, picture(widget));

        widget.findViewById(R.id.wdgt_wllpr_element_button_bg).performClick();
        assertEquals(WallpaperActivityNN.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(Launcher.ACTION_HOME_SCREEN_ON));
        // 12 s allows one 10 s timer step plus a margin, and that step lands on garage1.
        int next = waitPicture(widgets, id, R.drawable.widget_backgrounds_bg_garage3, 12000);
        assertEquals(R.drawable.widget_backgrounds_bg_garage1, next);

        app.sendBroadcast(new Intent(Launcher.ACTION_HOME_SCREEN_OFF));
        // Off the home screen the timer stops, so the picture is still the same after 11 s, longer
        // than one step.
        assertEquals(next, waitPicture(widgets, id, next, 11000));
    }
}
