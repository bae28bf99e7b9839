/*
 * Launches the Launcher activity under Robolectric to check the first-launch tutorial overlay. The
 * overlay shows on a first launch and is recorded in preferences. A tap hides it and stores
 * completion, so a new launch skips it. The download button opens the game's link, and it does
 * nothing once the game's package is installed.
 */
package com.talbevio.nitronation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.talbevio.launcher.Launcher;
import com.talbevio.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's first-launch tutorial overlay. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTutorialTest {

    private Launcher launch() {
        // setup creates, starts, resumes and shows the activity, so the overlay is laid out as on
        // a real launch.
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @Test
    public void tapClosesTheOverlayForGood() {
        Launcher launcher = launch();
        View tutorial = launcher.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        SharedPreferences prefs = Settings.getSharedPrefs(launcher);
        // The default here is false, so true proves the launch wrote the key.
        assertTrue(prefs.getBoolean("ShowingLauncherTutorial", false));

        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        // The defaults are the opposite of the expected values, so each assertion proves a value
        // was written, not just a missing key.
        assertFalse(prefs.getBoolean("ShowingLauncherTutorial", true));
        assertTrue(prefs.getBoolean("LauncherTutorialComplete", false));
        // A second launch reads the stored completion and keeps the overlay hidden.
        assertEquals(View.GONE, launch().findViewById(R.id.tutorial).getVisibility());
    }

    @Test
    public void downloadOpensTheGameLinkWhenTheGameIsMissing() {
        Launcher launcher = launch();
        launcher.findViewById(R.id.download).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(launcher.getString(R.string.launcher_tutorial_link), intent.getDataString());
        // Opening the link also closes the overlay.
        assertEquals(View.GONE, launcher.findViewById(R.id.tutorial).getVisibility());
    }

    @Test
    public void installedGameHidesTheBannerButKeepsItsSpace() {
        PackageInfo game = new PackageInfo();
        game.packageName = RuntimeEnvironment.getApplication().getString(R.string.dev_app_package_name);
        // Registering the game's package name makes the game look installed before the launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        Launcher launcher = launch();
        // INVISIBLE, not GONE, so the banner still takes its space in the layout.
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.banner).getVisibility());
        assertFalse(launcher.findViewById(R.id.download).isShown());
        launcher.findViewById(R.id.download).performClick();
        // The click starts no activity.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
