/*
 * Drives the clock-and-news widget end to end, with the weather and news it fetches served by a
 * stub HTTP server started before each test. Widgets are created through the widget manager
 * shadow, and ClockNewsService is built and fed time ticks, simulated locations and geocoder
 * answers. Results are read from the stored location preferences, the NewsLibrary singleton and
 * the bitmaps in the widget's image views. Those bitmaps are compared pixel for pixel with text
 * rendered by the same font code. Loading runs off the main thread, so waitFor alternates
 * main-looper idling with real sleeps until a condition holds or its rounds run out.
 */
package com.talbevio.nitronation.widgets.clocknews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;
import com.talbevio.feedpresso.NewsLibrary;
import com.talbevio.feedpresso.NewsWebActivity;
import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.widgets.clocknews.weather.StoredLocation;
import com.talbevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The clock-and-news widget through its service, with the stub server on the port of the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockNewsWidgetTest.FixedGeocoder.class)
public class ClockNewsWidgetTest {

    /** The geocoder that the app creates itself answers with these addresses. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static because Robolectric creates the shadow itself; setUp resets it, tests add to it
         * before the service asks, and an empty list stands for a location with no known address.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and the max count are ignored and the list itself is returned, so
            // entries added later in a test are seen by any later lookup.
            return addresses;
        }
    }

    private Application app;
    private AppWidgetManager awm;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        // NewsLibrary and Picasso keep static singletons; clearing them makes each test load
        // stories and pictures anew from this test's server.
        ReflectionHelpers.setStaticField(NewsLibrary.class, "instance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        FixedGeocoder.addresses = new ArrayList<>();
        // Port 8089 is the one the story links point at, as the URL checked in the news test
        // shows; the server answers from the stubs file and is stopped in tearDown so the next
        // test can bind the port again.
        server = StubServer.start(8089, new File("stubs/stubserver-data.txt"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void firstUpdateStartsTheServiceAndDeletingTheLastWidgetStopsIt() {
        // Creating the first widget runs the provider's update, which starts the service.
        int first = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        assertEquals(ClockNewsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        int second = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        // With one widget left the service must keep running, so nothing is stopped yet; only
        // deleting the last one stops it.
        delete(second);
        assertNull(shadowOf(app).getNextStoppedService());
        delete(first);
        assertEquals(ClockNewsService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLocationAndItsAddressBringTheCitysWeatherIntoTheWidget() {
        int id = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        FixedGeocoder.addresses.add(address("Berlin"));
        // The address is queued before startAt delivers the location, so the service's geocoder
        // lookup finds it.
        ServiceController<ClockNewsService> service = startAt(52.5, 13.4);
        StoredLocation stored = new StoredLocation(app);
        // 200 rounds give the fetch up to 20 s of looper time and about 10 s of real sleep to
        // store a temperature.
        waitFor(() -> stored.getTemperature() != null, 200);
        assertEquals("Berlin", stored.getCityParam());
        assertEquals("12\u00B0C", stored.getTemperature());
        assertEquals("light rain", stored.getStatus());
        assertEquals("10d", stored.getIcon());
        // The city line is an image, so it is compared with the upper-cased name drawn by the same
        // renderer.
        assertTrue(cityLine(id).sameAs(text("BERLIN")));
        assertNotNull(((ImageView) view(id, R.id.widget_clock_news_tomorrow2_icon)).getDrawable());
        // today's weather picture goes into the icon view, not into its highlight behind it
        Bitmap icon = bitmap(id, R.id.widget_clock_news_today_icon);
        // Comparing the centre pixel of each bitmap checks that the 10d picture was drawn without
        // requiring both bitmaps to be the same size.
        Bitmap rain = BitmapFactory.decodeResource(app.getResources(), R.drawable.widget_weather_10d);
        assertEquals(rain.getPixel(rain.getWidth() / 2, rain.getHeight() / 2),
                icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        service.destroy();
    }

    @Test
    public void aStoredLocationSouthAndWestOfZeroBringsBackItsWeather() {
        int id = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        StoredLocation stored = new StoredLocation(app);
        // The negative coordinates, city, temperature and icon are stored directly, so the service
        // has a location without any fix; no location permissions are granted in this test.
        stored.setLatitudeParam(-34.6);
        stored.setLongitudeParam(-58.4);
        stored.setCityParam("Buenos Aires");
        stored.setTemperature("25\u00B0C");
        stored.setIcon("01d");
        ServiceController<ClockNewsService> service = Robolectric.buildService(ClockNewsService.class).create();
        // A time tick makes the service redraw; waitFor with a condition that is never true just
        // runs three rounds, 300 ms of looper time.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> false, 3);
        assertTrue(cityLine(id).sameAs(text("BUENOS AIRES")));
        service.destroy();
    }

    @Test
    public void anEveningAlarmShowsItsHalfOfTheDayOrTheDaysOwnHours() {
        int id = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        Calendar alarm = Calendar.getInstance();
        // Moving to tomorrow keeps the alarm in the future whenever the test runs, and 19:05 is
        // past noon, so the 12-hour text must read 07:05 PM.
        alarm.add(Calendar.DAY_OF_YEAR, 1);
        alarm.set(Calendar.HOUR_OF_DAY, 19);
        alarm.set(Calendar.MINUTE, 5);
        app.getSystemService(AlarmManager.class).setAlarmClock(
                new AlarmManager.AlarmClockInfo(alarm.getTimeInMillis(), null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));
        // The day is formatted in English and upper-cased to match the text the widget draws after
        // the time.
        String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(alarm.getTime()).toUpperCase();
        ServiceController<ClockNewsService> service = Robolectric.buildService(ClockNewsService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> false, 3);
        assertTrue(bitmap(id, R.id.widget_clock_news_alarm_text).sameAs(alarmText("07:05 PM " + day)));

        // Setting the system 12/24 setting to "24" and ticking again makes the same alarm read
        // 19:05 with no PM marker.
        android.provider.Settings.System.putString(app.getContentResolver(),
                android.provider.Settings.System.TIME_12_24, "24");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> false, 3);
        assertTrue(bitmap(id, R.id.widget_clock_news_alarm_text).sameAs(alarmText("19:05 " + day)));
        service.destroy();
    }

    @Test
    @Config(qualifiers = "de")
    public void withNoAddressTheNearestCitysWeatherComesInThePhonesLanguage() {
        shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        // The geocoder list stays empty here, so the city name and status come back from the
        // server, in German under the de qualifier.
        ServiceController<ClockNewsService> service = startAt(48.2, 11.5);
        StoredLocation stored = new StoredLocation(app);
        waitFor(() -> stored.getTemperature() != null, 200);
        assertEquals("M\u00FCnchen", stored.getCityParam());
        assertEquals("bew\u00F6lkt", stored.getStatus());
        service.destroy();
    }

    @Test
    public void withTheServerDownTheCityLineTellsOfTheConnectionProblem() {
        // Stopping the server before the service starts makes every request fail; 20 rounds give
        // the attempt 2 s of looper time.
        server.stop(0);
        int id = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        FixedGeocoder.addresses.add(address("Berlin"));
        ServiceController<ClockNewsService> service = startAt(52.5, 13.4);
        waitFor(() -> false, 20);
        assertNull(new StoredLocation(app).getTemperature());
        assertTrue(cityLine(id).sameAs(text("CONNECTION PROBLEM")));
        // After the failure the news panel stays hidden as well.
        assertEquals(View.INVISIBLE, view(id, R.id.widget_clock_news_panel).getVisibility());
        service.destroy();
    }

    @Test
    public void theNewsPanelShowsTheFirstStoryMovesThroughThemAndOpensOne() {
        int id = shadowOf(awm).createWidget(ClockNewsNN.class, R.layout.widget_clock_news);
        ServiceController<ClockNewsService> service = Robolectric.buildService(ClockNewsService.class).create();
        // the collector runs as the stories and their pictures load
        waitFor(() -> { System.gc(); return NewsLibrary.getInstance(app).getNewses().size() == 3; }, 200);
        // Once three stories are in the library a time tick redraws the widget, and the next wait
        // runs until the first story's picture has loaded.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> { System.gc(); return NewsLibrary.getInstance(app).getNewses().get(0).isLoaded(); }, 200);
        assertTrue(NewsLibrary.getInstance(app).getNewses().get(0).isLoaded());
        assertEquals(View.VISIBLE, view(id, R.id.widget_clock_news_panel).getVisibility());
        assertEquals("Track day: the new season opens at the ring", title(id));
        Bitmap picture = ((BitmapDrawable) ((ImageView) view(id, R.id.widget_clock_news_entry_image))
                .getDrawable()).getBitmap();
        // The picture is expected to be scaled to the widget_news_picture_width dimension.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.widget_news_picture_width), picture.getWidth());

        // Starting on the first story, next moves to the second, one previous returns to the
        // first, and a second previous wraps to the third, the rally story; each click is followed
        // by three looper rounds so the widget redraws.
        click(id, R.id.widget_clock_news_btn_next);
        assertEquals("Inside the garage: tuning for the street race", title(id));
        click(id, R.id.widget_clock_news_btn_previous);
        click(id, R.id.widget_clock_news_btn_previous);
        assertEquals("Rally results: three drivers share the podium", title(id));

        // The overlay opens the story on screen, so the URL is the rally story's, pointing at the
        // stub server with lang=en.
        click(id, R.id.widget_clock_news_click_overlay);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/news/story/rally?lang=en", open.getStringExtra("url"));
        NewsWebActivity activity = Robolectric.buildActivity(NewsWebActivity.class, open).setup().get();
        // The activity's content view holds the WebView as its first child, and it must have
        // loaded exactly the URL from the url extra.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(open.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        service.destroy();
    }

    private ServiceController<ClockNewsService> startAt(double latitude, double longitude) {
        // Both location permissions are granted and the GPS and network providers enabled before
        // the service is created, so its listener registration can succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ServiceController<ClockNewsService> service = Robolectric.buildService(ClockNewsService.class).create();
        // the service's weather timer starts listening about five seconds after it was created
        waitFor(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty(), 200);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The simulated fix goes to the listeners registered with the shadow, the service's among
        // them.
        shadowOf(lm).simulateLocation(location);
        return service;
    }

    private static Address address(String locality) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        return address;
    }

    private void delete(int id) {
        // the host drops the widget, then tells its provider
        BroadcastReceiver provider = shadowOf(awm).getAppWidgetProviderFor(id);
        // Removing the shadow's widgetInfos entry first means a provider that asks for its
        // remaining ids during the delete no longer sees this one; the first test relies on this
        // to tell the last widget from the others.
        ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(awm), "widgetInfos").remove(id);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    private View view(int widgetId, int viewId) {
        return shadowOf(awm).getViewFor(widgetId).findViewById(viewId);
    }

    private String title(int id) {
        return ((TextView) view(id, R.id.widget_clock_news_entry_title)).getText().toString();
    }

    private void click(int id, int viewId) {
        view(id, viewId).performClick();
        waitFor(() -> false, 3);
    }

    private Bitmap bitmap(int id, int viewId) {
        return ((BitmapDrawable) ((ImageView) view(id, viewId)).getDrawable()).getBitmap();
    }

    private Bitmap cityLine(int id) {
        return bitmap(id, R.id.widget_clock_news_city);
    }

    /** The city line as the renderer draws it. */
    private Bitmap text(String text) {
        return text(text, R.color.widget_clock_news_city, R.integer.widget_clock_news_city);
    }

    private Bitmap alarmText(String text) {
        return text(text, R.color.widget_clock_news_alarm, R.integer.widget_clock_news_alarm);
    }

    private Bitmap text(String text, int color, int size) {
        // Uses the same font pair, colour, size resource and configuration locale as the widget's
        // renderer, so sameAs can compare the bitmaps exactly.
        return FontBitmap.getFontBitmap(app, text, app.getColor(color),
                app.getResources().getInteger(size),
                new FontType("fonts/Roboto-Regular.ttf", "fonts/consola.ttf"),
                app.getResources().getConfiguration().locale);
    }

    /** Idles the main looper with short sleeps until done, at most rounds times. */
    private static void waitFor(BooleanSupplier done, int rounds) {
        // The condition is checked before each round, so a true condition ends the wait at once
        // and a false one runs all rounds. Each round advances the looper by 100 ms, then sleeps
        // 50 ms so background threads can post their results.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
