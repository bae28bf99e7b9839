/*
 * Builds each home-screen widget through Robolectric's widget manager shadow, then checks the
 * views its own update produced and the activities that taps on them start. Shared helpers create
 * a widget, click a view and return the next activity the application started. They also register
 * fake packages, so the game and market widgets are tested both with and without their target app
 * installed. The game widget's tap goes through NNGameWidgetActivity, which either launches the
 * installed game or opens the tutorial link and records the click.
 */
package com.talbevio.nitronation.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talbevio.nitronation.R;
import com.talbevio.nitronation.widgets.digitalclock.DigitalClockNN;
import com.talbevio.nitronation.widgets.market.MarketNN;
import com.talbevio.nitronation.widgets.nngame.NNGameWidgetActivity;
import com.talbevio.nitronation.widgets.nngame.NNWidgetProvider;
import com.talbevio.nitronation.widgets.recommeded.RecommendedNN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The game, market, digital clock and recommended widgets, updated as Android does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Robolectric gives each test a fresh application, so installed packages, started activities
     * and created widgets do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Creates the widget on a blank layout, so that what it shows comes from its own update. */
    private View create(Class<? extends android.appwidget.AppWidgetProvider> provider) {
        return widgets.getViewFor(widgets.createWidget(provider, R.layout.widget_nn_game_widget));
    }

    private static Intent tap(View view, int id) {
        View target = view.getId() == id ? view : view.findViewById(id);
        target.performClick();
        // Started activities are recorded on the application's shadow, and each call consumes one
        // recorded intent, so the result is null if the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers a package with the package manager shadow. With launchable set it also adds a
     * MAIN/LAUNCHER activity named packageName + ".Main", so a launch intent for the package
     * resolves; without it the package counts as installed but has nothing to start.
     */
    private void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void gameWidgetShowsTheIconAndOpensTheLinkWhileTheGameIsMissing() {
        View view = create(NNWidgetProvider.class);
        // The icon is expected to be scaled to the launcher's large icon size, so its bitmap width
        // is compared with that value rather than a fixed number.
        int size = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) view.findViewById(R.id.imageView2)).getDrawable();
        assertEquals(size, icon.getBitmap().getWidth());

        // Nothing is installed here, so the tap must reach NNGameWidgetActivity, and creating that
        // activity with the tap's intent makes it open the tutorial link, set the clicked flag and
        // finish at once.
        Intent open = tap(view, R.id.widget_image);
        assertEquals(NNGameWidgetActivity.class.getName(), open.getComponent().getClassName());
        NNGameWidgetActivity activity = Robolectric.buildActivity(NNGameWidgetActivity.class, open).create().get();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.launcher_tutorial_link), link.getDataString());
        assertTrue(NNGameWidgetActivity.isClicked(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameWidgetLaunchesAnInstalledGame() {
        String game = app.getString(R.string.dev_app_package_name);
        // With the game's package installed and launchable, the activity starts the game instead
        // of the link, and the clicked flag stays unset.
        install(game, true);
        NNGameWidgetActivity activity = Robolectric.buildActivity(NNGameWidgetActivity.class).create().get();
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(false, NNGameWidgetActivity.isClicked(app));
    }

    @Test
    public void marketWidgetOpensTheStorePageOrTheMarketApp() {
        View view = create(MarketNN.class);
        assertNotNull(((ImageView) view.findViewById(R.id.ccs_wdgt_talbevio_market_title_id)).getDrawable());
        // Without the market app the tap opens the store details page, with this app's package
        // name URL-encoded in the referrer.
        assertEquals("https://play.google.com/store/apps/details?id=com.talbevio.market"
                        + "&referrer=utm_source%3Dcom.talbevio.nitronation",
                tap(view, R.id.ccs_wdgt_talbevio_market_main_layout).getDataString());

        // the empty-id branch recycles the shared title, and the next update draws it again
        new MarketNN().onDeleted(app, new int[0]);
        // Installing the market app and then broadcasting the home-screen action makes the
        // provider update again; idling the main looper delivers the broadcast before the new view
        // is read.
        install("com.talbevio.market", true);
        app.sendBroadcast(new Intent(MarketNN.ACTION_HOME_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only one market widget exists, so index 0 of the provider's ids is the one created
        // above.
        View updated = widgets.getViewFor(AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MarketNN.class))[0]);
        assertFalse(((BitmapDrawable) ((ImageView) updated.findViewById(R.id.ccs_wdgt_talbevio_market_title_id))
                .getDrawable()).getBitmap().isRecycled());
        // Now that the app is launchable, the same tap starts the market app itself.
        assertEquals("com.talbevio.market",
                tap(updated, R.id.ccs_wdgt_talbevio_market_main_layout).getComponent().getPackageName());
    }

    @Test
    public void digitalClockWidgetShowsTimeAndDate() {
        // Only the presence of both views is checked, not the text they show.
        View view = create(DigitalClockNN.class);
        assertNotNull(view.findViewById(R.id.widget_digital_clock_time));
        assertNotNull(view.findViewById(R.id.widget_digital_clock_date));
    }

    @Test
    public void recommendedWidgetOpensTheGameLink() {
        View view = create(RecommendedNN.class);
        assertEquals(app.getString(R.string.launcher_tutorial_link),
                tap(view, R.id.widget_recommended_layout).getDataString());
    }
}
