/*
 * Exercises the settings screen's car list, wallpaper tiles, live switch and pattern lock switch.
 * Each test opens the activity after storing a wallpaper type, since that type decides whether
 * cars and wallpapers can be applied. Tests then read tiles from the ListView and the two frame
 * layouts and check shared preferences and the broadcasts that were sent. The sent helper finds
 * the last broadcast with a given action among all those the application recorded.
 */
package com.talbevio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.launcher.Launcher;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.wallpaper.NitroWallpaperReceiver;
import com.talbevio.wallpaper.WallpaperHelper;
import com.talbevio.wallpaper.WallpaperSetter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen, where the whole car list shows
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> controller;

    private SettingsActivity open(boolean live) {
        // The type is written before setup so the activity sees it while it is created, and the
        // idle afterwards runs what it posted.
        WallpaperHelper.setWallpaperType(app, live ? Launcher.WallpaperType.LIVE : Launcher.WallpaperType.STATIC);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs the main-looper tasks that come due within the next 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View car(SettingsActivity a, int position) {
        // getChildAt counts only rows that are laid out, which is why the phone-size qualifier
        // matters.
        return ((ListView) a.findViewById(R.id.lvThemesCar)).getChildAt(position);
    }

    private static View wallpaper(SettingsActivity a, int frameId) {
        return ((FrameLayout) a.findViewById(frameId)).getChildAt(0);
    }

    /**
     * Keeps the last match, so the most recent broadcast for the action wins, and fails with the
     * action as its message if none was sent.
     */
    private Intent sent(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        assertNotNull(action, found);
        return found;
    }

    @Test
    public void opensWithThreeCarsAndTwoWallpapersAlsoAfterPause() {
        SettingsActivity a = open(true);
        // The counts and titles are checked after a pause and resume, so they must survive both.
        controller.pause().resume();
        idle();
        assertEquals(3, ((ListView) a.findViewById(R.id.lvThemesCar)).getAdapter().getCount());
        assertEquals("Blue racer", text(car(a, 1), R.id.tvTitle));
        assertEquals("Garage", text(wallpaper(a, R.id.frameLayout1), R.id.tvTitle));
        assertEquals("City", text(wallpaper(a, R.id.frameLayout2), R.id.tvTitle));
    }

    @Test
    public void withLiveOnTapsApplyACarAndAWallpaper() {
        SettingsActivity a = open(true);
        // With live on, tapping the third car stores 2 under SELECT_CAR_INDEX, broadcasts it as
        // carIndex and moves the applied label from the other rows to this one.
        assertTrue(car(a, 2).performClick());
        idle();
        assertEquals(2, Settings.getSharedPrefs(app).getInt("SELECT_CAR_INDEX", 0));
        assertEquals(2, sent(NitroWallpaperReceiver.ACTION_WALLPAPER_CAR_TYPE).getIntExtra("carIndex", -1));
        assertEquals(app.getString(R.string.settings_screenlock_control_status_applied), text(car(a, 2), R.id.tvApply));
        assertEquals(app.getString(R.string.settings_screenlock_control_status_touch_to_apply), text(car(a, 0), R.id.tvApply));

        assertTrue(wallpaper(a, R.id.frameLayout2).performClick());
        // The second wallpaper frame sets wallpaper index 1 and takes the applied label from the
        // first.
        assertEquals(1, WallpaperSetter.getCurrentWallpaperIndex(app));
        assertEquals(app.getString(R.string.settings_screenlock_control_status_applied),
                text(wallpaper(a, R.id.frameLayout2), R.id.tvApply));
        assertEquals(app.getString(R.string.settings_screenlock_control_status_touch_to_apply),
                text(wallpaper(a, R.id.frameLayout1), R.id.tvApply));
    }

    @Test
    public void liveSwitchSendsSetWallpaperAndStateFollowsWallpaperChanged() {
        SettingsActivity a = open(true);
        Switch live = (Switch) a.findViewById(R.id.sw_theme_live);
        assertTrue(live.isChecked());
        // Turning live off sends the launcher request for a static wallpaper with id 0 and this
        // package name; the stored type is checked only after idling.
        live.performClick();
        Intent set = sent("LAUNCHER_SET_WALLPAPER");
        assertEquals("STATIC", set.getStringExtra("WallpaperType"));
        assertEquals(app.getPackageName(), set.getStringExtra("PackageName"));
        assertEquals(0, set.getIntExtra("WallpaperID", -1));
        idle();
        assertFalse(WallpaperHelper.isWallpaperType(Launcher.WallpaperType.LIVE));

        // the launcher set a live wallpaper from elsewhere: the page follows its answer
        WallpaperHelper.setWallpaperType(app, Launcher.WallpaperType.LIVE);
        // This broadcast makes the page reread the stored type and refresh the state text, the
        // switch and the apply labels.
        app.sendBroadcast(new Intent("ACTION_WALLPAPER_CHANGED"));
        idle();
        assertEquals(WallpaperHelper.getLiveStateString(app), text(a.getWindow().getDecorView(), R.id.wallpaper_state));
        assertTrue(live.isChecked());
        assertEquals(View.VISIBLE, car(a, 0).findViewById(R.id.tvApply).getVisibility());
    }

    @Test
    public void withLiveOffCarsAndWallpapersAreUnavailable() {
        SettingsActivity a = open(false);
        assertEquals(WallpaperHelper.getStaticStateString(app), text(a.getWindow().getDecorView(), R.id.wallpaper_state));
        // Both a car row and a wallpaper tile show unavailable and hide their apply label, and
        // clicking them stores no car.
        for (View tile : new View[]{car(a, 1), wallpaper(a, R.id.frameLayout1)}) {
            assertEquals(View.VISIBLE, tile.findViewById(R.id.tvUnavailable).getVisibility());
            assertEquals(View.INVISIBLE, tile.findViewById(R.id.tvApply).getVisibility());
            tile.performClick();
        }
        idle();
        assertEquals(0, Settings.getSharedPrefs(app).getInt("SELECT_CAR_INDEX", 0));
    }

    @Test
    public void patternLockSwitchAsksForANewPattern() {
        SettingsActivity a = open(false);
        ((Switch) a.findViewById(R.id.sw_pattern_lock)).performClick();
        // One click on the pattern lock switch turns the lock on and flags that a new pattern must
        // be drawn.
        assertTrue(Settings.isPatternLock(app));
        assertTrue(Settings.isNeedNewPattern(app));
    }
}
