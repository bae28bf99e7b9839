/*
 * Keeps a home-screen clock widget filled with news and weather from a long-running Android
 * service. A broadcast receiver registered in onCreate turns screen, time, connectivity,
 * location-provider and widget-button intents into state changes, and most paths end in
 * updateWidget, which fills RemoteViews through a ClockNewsRenderer and pushes them to every
 * placed widget of the provider class. Two timers drive the work: renderTimer redraws the widget
 * every 10 seconds, and timer wakes GpsStuff to get a fix, whose callback leads through
 * getNewWeatherInfo, geocoding and a GetWeatherTask to weatherInfoReceived. Both timer tasks post
 * their work through mHandler, so shared fields such as offset, canUpdate, countUpdates and
 * currentTimer are changed on the thread that created the service rather than on the timer
 * threads.
 */
package com.talbevio.nitronation.widgets.clocknews;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.SupportedLocale;
import android.widget.RemoteViews;

import com.talbevio.Utils;
import com.talbevio.analytics.TrackingHelper;
import com.talbevio.feedpresso.NewsItem;
import com.talbevio.feedpresso.NewsLibrary;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.widgets.clocknews.weather.GetWeatherTask;
import com.talbevio.nitronation.widgets.clocknews.weather.GpsStuff;
import com.talbevio.nitronation.widgets.clocknews.weather.InitGeoCoderTask;
import com.talbevio.nitronation.widgets.clocknews.weather.LastLocale;
import com.talbevio.nitronation.widgets.clocknews.weather.LastLocation;
import com.talbevio.nitronation.widgets.clocknews.weather.LastWeather;
import com.talbevio.nitronation.widgets.clocknews.weather.StoredLocation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the three listener interfaces lets the service itself receive GPS fixes, weather
 * results and geocoded addresses.
 */
public class ClockNewsService extends Service implements GpsStuff.GpsChangeListener, GetWeatherTask.WeatherListener,
        InitGeoCoderTask.AddressListener{

    public static final String TAG = "wdgt_clock_news";
    public static final String ACTION_HOME_SCREEN_ON = "com.talbevio.launcher.action.HOME_SCREEN_ON";
    public static final String WIDGET_ACTION_UPDATE = "wdgt_weather_update";
    public static boolean isHidden = false;
    public static final String ACTION_HOME_SCREEN_OFF = "com.talbevio.launcher.action.HOME_SCREEN_OFF";

    /**
     * Actions sent by the widget's news buttons; the receiver handles them, and the open-link
     * action expects the story address in a "url" extra.
     */
    public static final String NEWS_ENTRY_OPEN_LINK = "com.talbevio.widget.clocknews.NEWS_ENTRY_OPEN_LINK";
    public static final String NEWS_ENTRY_NEXT_STORY = "com.talbevio.widget.clocknews.NEWS_ENTRY_NEXT_STORY";
    public static final String NEWS_ENTRY_PREVIOUS_STORY = "com.talbevio.widget.clocknews.NEWS_ENTRY_PREVIOUS_STORY";

    private ClockNewsRenderer clockNewsRenderer;
    final Handler mHandler = new Handler();
    public Context mContext;


    /**
     * Status codes are indexes into statusString, loaded from a string-array resource; STATUS_OK
     * is set on success without a string, so the widget then shows weather instead of a status
     * line.
     */
    private static final int STATUS_LOADING =0;
    private static final int STATUS_CONNECTION_PROBLEM =1;
    private static final int STATUS_LOCATION_UNAVAIL =2;
    private static final int STATUS_OK =3;

    private GetWeatherTask wTask;
    private String[] statusString;
    private String currentStateString;
    private int currentWidgetStatus;
    private String lastLanguage = null;
    /**
     * Weather timer periods: one minute while loading, one hour once weather has arrived, and five
     * minutes as the start delay after too many failed ticks. currentTimer holds the period the
     * next initTimer call will use.
     */
    private long WEATHER_LOADING_TIMER = 60000;
    private long WEATHER_TIMER = 1000 * 60 *60;
    private long WEATHER_ERROR_TIMER = 1000 * 60 *5;
    private long currentTimer = 0;

    /**
     * Ticks allowed without a weather result before the timer is rescheduled with the five-minute
     * delay.
     */
    private final int countMaxRequests =10;
    private int countUpdates = 0;
    private boolean timerStarted = false;


    private LastLocation lastLocation;
    private LastLocale locale;

    private Locale curLocale;

    private Timer timer;

    private PendingIntent pendingIntent;

    private boolean initedLaunchSettings =false;
    private GpsStuff mGps;

    /**
     * Shared news source; prepareNews refreshes it and picks the item at offset.
     */
    private NewsLibrary newsLibrary;
    // Picasso holds each Target weakly, so a loading one is kept here until its picture comes.
    private final Set<Target> loadingTargets = new HashSet<Target>();

    //News Variables and Contants ---------------------
    private long FEED_LOAD_TIMER = 1000 * 60 * 60 * 3;
    /**
     * Redraw period of renderTimer, 10 seconds.
     */
    private long FEED_RENDER_TIMER = 1000 * 10 ;
    private Timer renderTimer;
    /**
     * Index of the story shown; the next/previous actions wrap it, and prepareNews resets it to 0
     * when it falls outside the list.
     */
    private int offset = 0;
    /**
     * False between a screen-off and the next screen-on; it gates updateWidget, the render timer
     * ticks and the timer switch in getNewWeatherInfo.
     */
    private boolean canUpdate;


    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate ");

        // Reuses the shared NewsLibrary when one exists and only builds a new one otherwise.
        if (NewsLibrary.getInstance(this) != null){
            newsLibrary = NewsLibrary.getInstance(this);
            Log.i(TAG, "newsLibrary 1 ");

        }
        else {
            newsLibrary = new NewsLibrary(this);
            Log.i(TAG, "newsLibrary 2");
        }
        //get current locale
        canUpdate = true;
        // curLocale is later handed to the renderer and passed back in onConfigurationChanged.
        curLocale = SupportedLocale.getSupLocaleAfterUpdateConfig(this,null);
        getResources();
        Locale defaultLocale = Resources.getSystem().getConfiguration().locale;
        // The system language is remembered so onConfigurationChanged reacts only when the
        // language itself changes.
        lastLanguage = defaultLocale.getLanguage();
        //end get current locale

        /*===================================*/
        /* LOCALE SETTINGS*/
        /*===================================*/
        locale = new LastLocale();

        // When setNewLocale returns null, LastLocale keeps its own locale.
        Locale nlocale = SupportedLocale.setNewLocale(this, defaultLocale, locale.getLocale());
        if (nlocale != null) {
            locale.setLocale(nlocale);
        }
        /*===================================*/

        lastLocation = new StoredLocation(this).getLastLocation();
        // Status strings must be loaded before the first updateWidget and getNewWeatherInfo read
        // them.
        updateWeatherStatusArray();

        // TIME_TICK arrives once a minute and falls to the receiver's final branch, which redraws
        // the clock; the time, timezone and configuration actions redraw the same way.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter
                .addAction("android.intent.action.SCREEN_ON");
        intentFilter
                .addAction("android.intent.action.SCREEN_OFF");
        intentFilter
                .addAction(ACTION_HOME_SCREEN_ON);
        intentFilter
                .addAction(ACTION_HOME_SCREEN_OFF);
        intentFilter
                .addAction("android.intent.action.TIME_TICK");
        intentFilter
                .addAction("android.intent.action.TIME_SET");
        intentFilter
                .addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter
                .addAction("android.intent.action.CONFIGURATION_CHANGED");


        intentFilter
                .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter
                .addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter
                .addAction("android.location.PROVIDERS_CHANGED");
        intentFilter
                .addAction(WIDGET_ACTION_UPDATE);
        intentFilter
                .addAction(NEWS_ENTRY_OPEN_LINK);
        intentFilter
                .addAction(NEWS_ENTRY_NEXT_STORY);
        intentFilter
                .addAction(NEWS_ENTRY_PREVIOUS_STORY);

        // Registered for the service's lifetime and unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);

        //WeatherUpdateService stuff
        currentTimer = WEATHER_LOADING_TIMER;
        // initGps schedules the first weather tick after 5001 ms, the render timer fires at once,
        // and updateWidget draws the widget before either tick arrives.
        initGps();
        initRenderTimer();
        updateWidget();
        //end weather stuff
    }

    /**
     * The old timer is cancelled before being replaced so only one render schedule runs.
     */
    private void  initRenderTimer(){
        if (renderTimer == null) {
            renderTimer = new Timer();
        } else {
            renderTimer.cancel();
            renderTimer = new Timer();
        }

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // Posted to mHandler so the redraw runs on the service's thread rather than on the
                // Timer thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (canUpdate) {
                            // The receiver is called directly, not through a broadcast; "UPDATE
                            // NEWS" matches no branch, so it ends in the plain updateWidget call.
                            Intent intent = new Intent("UPDATE NEWS");
                            mReceiver.onReceive(ClockNewsService.this, intent);
                        }
                    }
                });
            }
        };
        // First run at once, then every FEED_RENDER_TIMER ms.
        renderTimer.scheduleAtFixedRate(doAsynchronousTask, 0, FEED_RENDER_TIMER);
    }

    /**
     * Called from updateWidget(true): refreshes the library, clamps offset, starts one picture
     * download for the chosen item if needed and hands the item to the renderer. Example: with 3
     * stories and offset 5, offset becomes 0 and the first story is shown.
     */
    private void prepareNews(){

        if (newsLibrary == null){
            Log.e(TAG, "prepareNews NewsLibrary = null");
            // The renderer receives null when there is no library.
            clockNewsRenderer.prepareNews(null);
        }
        else{
            newsLibrary.updateNewses();
            Log.e(TAG, "newsLibrary.getNewses().size() =" + newsLibrary.getNewses().size());
            if (newsLibrary.getNewses().size() > 0) {
                Log.e(TAG, "prepare ofset =" + offset);
                if (offset >= newsLibrary.getNewses().size() || offset <0)
                    offset = 0;
                final NewsItem newsItem = newsLibrary.getNewses().get(offset);

                if (newsItem != null) {

                    int width = (int) getResources().getDimension(R.dimen.widget_news_picture_width);
                    int height = (int) getResources().getDimension(R.dimen.widget_news_picture_height);

                    String imagesLink = newsItem.getImageLink();
                    // Falls back to the feed logo when the story has no picture of its own.
                    if (imagesLink.equals("")) {
                        imagesLink = newsItem.getLogoLink();
                    }
                    // The isLoading flag stops the render timer, which calls this every 10
                    // seconds, from starting a second download of the same story while one runs.
                    if ( !imagesLink.equals("")
                            && !newsItem.isLoading()) {
                        // Picasso scales the picture to the widget's picture dimensions before
                        // delivering it.
                        Picasso.with(getApplicationContext())
                                .load(imagesLink)
                                .resize(width, height)
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        // The target leaves the set once its result arrives, so
                                        // the set only holds loads in progress.
                                        loadingTargets.remove(this);
                                        newsItem.initImage(bitmap);
                                        newsItem.setIsLoaded(true);
                                        newsItem.setIsLoading(false);
                                        clockNewsRenderer.prepareNews(newsItem);
                                        // Redraws with needUpdateNews false, so the finished
                                        // picture does not call prepareNews again and start
                                        // another library refresh.
                                        updateWidget(false);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                        loadingTargets.remove(this);
                                        newsItem.setIsLoading(false);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        // Added to the set here so the target stays strongly
                                        // reachable while Picasso loads.
                                        loadingTargets.add(this);
                                        newsItem.setIsLoading(true);
                                    }
                                });
                    }
                }
                // The story is shown right away, with or without a picture; onBitmapLoaded hands
                // it over again once the picture is ready.
                clockNewsRenderer.prepareNews(newsItem);
            }
        }
    }


    //WeatherService--------------------------------------------------

    private void updateWeatherStatusArray() {
        // Reloaded on a language change so status lines follow the new locale.
        statusString = getResources().getStringArray(R.array.ccs_wgdt_weather_status);
    }


    /**
     * Replaces the weather timer: first tick after delay ms, then every currentTimer ms. The
     * period is fixed when scheduled, so a later change to currentTimer only applies at the next
     * initTimer call.
     */
    private void initTimer(long delay) {
        Log.i(TAG, "initTimer "+delay);
        try
        {
            Looper.prepare();
        }
        catch (Exception e)
        {
        }
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "WeatherUpdateService TimerTask run");
                mHandler.post(new Runnable() {
                    public void run() {
                        // Clearing the flag on each tick lets the next guarded initTimer call (in
                        // getNewWeatherInfo, initGps or weatherInfoReceived) replace the schedule
                        // with the current period.
                        timerStarted =false;
                        Log.i(TAG,"WeatherUpdateService TimerTask handler run");
                        // Counts ticks since the last successful weather result;
                        // weatherInfoReceived resets it to 0.
                        countUpdates++;
                        Log.i(TAG, "countUpdates "+countUpdates);
                        updateGPS();
                    }
                });
            }
        };

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(doAsynchronousTask, delay, currentTimer);
        timerStarted = true;
    }


    /**
     * Each tick starts location listening when a provider is on; a fix arrives later through
     * gpsLocationChanged. Example: ticks 1 and 2 only listen, ticks 3 to 10 also call
     * getNewWeatherInfo, and tick 11 reschedules with the five-minute delay.
     */
    private void updateGPS() {
        initGpsStuff();

        if (mGps.isGpsProvidersEnabled())
            mGps.startLocListening();

        // More than countMaxRequests ticks without weather means repeated failure, so polling
        // moves to the error delay.
        if (countUpdates > countMaxRequests) {
            initTimer(WEATHER_ERROR_TIMER);
            updateSettingsForProviders();
        } else {
            // The first countFirstRequests ticks only wait for a fix, giving GPS time before a
            // status is shown.
            if (countUpdates> countFirstRequests)
                getNewWeatherInfo();
            updateSettingsForProviders();
        }
    }

    /**
     * GpsStuff is created once with the service as its listener; later calls only re-enable it.
     */
    private void initGpsStuff() {
        if (mGps == null) {
            mGps = new GpsStuff(this);
            mGps.setGpsChangeListener(this);
        }else{
            mGps.enableGPS(this);
        }

    }

    /**
     * Derives the widget status: a location without weather gives the connection-problem text, no
     * location after two ticks gives location-unavailable, no location earlier gives loading, and
     * a location with weather leaves the status at -1 with no text.
     */
    private void getNewWeatherInfo() {
        Log.e(TAG, "WeatherUpdateService getNewWeatherInfo");
        String strCurStatus = null;
        currentWidgetStatus = -1;

        if (statusString != null) {
            Log.e(TAG, "WeatherUpdateService getNewWeatherInfo lastLocation" + lastLocation);
            if (lastLocation != null){
                Log.e(TAG,"WeatherUpdateService getNewWeatherInfo  weather "+lastLocation.getWeather());
            }
            if (lastLocation != null && lastLocation.getWeather()==null) {
                currentWidgetStatus = STATUS_CONNECTION_PROBLEM;
            } else {

                if (lastLocation == null && countUpdates> countFirstRequests) {
                    currentWidgetStatus = STATUS_LOCATION_UNAVAIL;
                } else if (lastLocation == null) {
                    currentWidgetStatus = STATUS_LOADING;
                }
            }
            // The bounds check keeps a short resource array from causing an index error.
            if (currentWidgetStatus >= 0 && currentWidgetStatus < statusString.length)
                strCurStatus = statusString[currentWidgetStatus];
        }
        currentStateString = strCurStatus;

        // While a status is shown and the screen is on, currentTimer flips: after the first two
        // ticks the loading period becomes hourly, otherwise it returns to the one-minute loading
        // period.
        if (strCurStatus != null && canUpdate) {
            if (countUpdates > countFirstRequests && currentTimer == WEATHER_LOADING_TIMER) {
                currentTimer = WEATHER_TIMER;
            } else {
                currentTimer = WEATHER_LOADING_TIMER;
            }
        }
        // The status is drawn before any geocoding or network request starts.
        updateWidget();
        if (lastLocation != null){
            Log.i(TAG,"WeatherUpdateService addresses != null");
            // Without a locality the location is geocoded first; addressesReceived then continues
            // with requestWeather.
            if (lastLocation.getLocality() == null){
                Log.i(TAG,"WeatherUpdateService getLocality() == null");
                lastLocation.initGeoCoder(this);
            }
            else{
                requestWeather();
            }
        }
        else{
            // Without a location, polling restarts after 10 seconds unless a schedule is flagged
            // as active.
            if (!timerStarted)
                initTimer(10000);
            Log.i(TAG,"WeatherUpdateService addresses = null");
        }
    }

    private void requestWeather() {
        // Asks for weather by locality and language when geocoding gave a locality, otherwise by
        // latitude and longitude as strings plus language; a task already RUNNING is left alone.
        if (lastLocation.getLocality() != null) {
            Log.i(TAG,"WeatherUpdateService addresses != null && address.getLocality() != null");
            if (wTask != null) {
                if (wTask.getStatus() == AsyncTask.Status.RUNNING)
                    return;
                wTask.execute(lastLocation.getLocality(),lastLocation.getCurLocale().getLang());
            } else {
                wTask = new GetWeatherTask();
                wTask.setWeatherListener(this);
                wTask.execute(lastLocation.getLocality(),lastLocation.getCurLocale().getLang());
            }
        } else {
            if (wTask != null) {
                if (wTask.getStatus() != AsyncTask.Status.RUNNING)
                    wTask.execute(String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()),lastLocation.getCurLocale().getLang());
            } else {
                wTask = new GetWeatherTask();
                wTask.setWeatherListener(this);
                wTask.execute(String.valueOf(lastLocation.getLatitude()), String.valueOf(lastLocation.getLongitude()),lastLocation.getCurLocale().getLang());
            }
            Log.i(TAG,"WeatherUpdateService address.getLocality() = null");
        }

    }

    /**
     * Chooses what tapping the weather area does: with the network provider off it opens location
     * settings; on the first call after it comes back on, the tap action is cleared; after that a
     * WIDGET_ACTION_UPDATE broadcast starts location listening. Example: off, then on, then on
     * again gives settings, none, then broadcast.
     */
    private void updateSettingsForProviders() {
        boolean isGPSEnabled = mGps.getNetworkProviderStatus();
        if (!isGPSEnabled) {
            Log.i(TAG, "updateSettingsForProviders 1");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            initedLaunchSettings = true;
        }else if (isGPSEnabled &&
                initedLaunchSettings){
            Log.i(TAG, "updateSettingsForProviders 2");
            pendingIntent=null;
            initedLaunchSettings = false;
        }else {
            Log.i(TAG, "updateSettingsForProviders 3");
            Intent intent = new Intent();
            intent.setAction(WIDGET_ACTION_UPDATE);
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        }
        updateWidget();
    }

    /**
     * Sets up GpsStuff and the weather task, then schedules the first tick after 5001 ms unless a
     * schedule is flagged as active.
     */
    private void initGps() {
        Log.i(TAG,"WeatherUpdateService initGps");
        initGpsStuff();
        initWeatherTask();
        Log.i(TAG, "initGps initTimer");
        if (!timerStarted)
        initTimer(5001);

    }

    /**
     * A task is created only when none exists; weatherInfoReceived sets wTask to null so a later
     * request builds a fresh one.
     */
    private void initWeatherTask() {
        if (wTask == null) {
            wTask = new GetWeatherTask();
            wTask.setWeatherListener(this);
        }
    }


    /**
     * Handles system and widget broadcasts and is also called directly by the render timer.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.e(TAG, "Service receiver " + action);
            // A tap on the weather area asks for a new location fix.
            if (action.equals(WIDGET_ACTION_UPDATE)) {
                mGps.startLocListening();
            } else if (action.equals("android.location.PROVIDERS_CHANGED")) {
                // A provider change restarts the one-minute period and refreshes the tap action
                // for the new provider state.
                currentTimer = WEATHER_LOADING_TIMER;
                updateSettingsForProviders();
            } else if (action
                    .equals("android.net.conn.CONNECTIVITY_CHANGE")
                    || action.equals("android.net.wifi.WIFI_STATE_CHANGED")
                    || action.equals("android.location.PROVIDERS_CHANGED")
                    ) {
                // After a connectivity change, weather is fetched again if a location is known;
                // otherwise GPS setup and polling start over.
                currentTimer = WEATHER_LOADING_TIMER;
                if (lastLocation != null)

                    getNewWeatherInfo();
                else
                    initGps();

            } else if (action
                    .equals(ACTION_HOME_SCREEN_ON)||action
                    .equals("android.intent.action.SCREEN_ON")
                    ) {
                // The screen is back, so updates resume with an immediate redraw.
                canUpdate=true;
                updateWidget();
            }else if (action
                    .equals(ACTION_HOME_SCREEN_OFF)||action
                    .equals("android.intent.action.SCREEN_OFF")
                    ) {
                // Timers keep ticking, but updateWidget and the render ticks do nothing until the
                // screen is on again.
                canUpdate=false;
            }else if (action
                    .equals(NEWS_ENTRY_OPEN_LINK)) {
                Log.i(TAG, "link opened");
                Log.e(TAG, "intent id=" + intent.getStringExtra("entryId"));
                // The click is recorded before the link is opened.
                TrackingHelper.newsWidgetClick(context);
                openEntryFromListClick(context,intent);
            }
            else if (action
                    .equals(NEWS_ENTRY_NEXT_STORY)) {
                selectNextNewsStory();
            }
            else if (action
                    .equals(NEWS_ENTRY_PREVIOUS_STORY)) {
                selectPreviousNewsStory();
            }
            else {
                // Every other action, including the time and configuration broadcasts and the
                // render timer's "UPDATE NEWS", only redraws.
                updateWidget();
            }
        }
    };

    /**
     * Steps back with wrap-around: with 4 stories, offset 0 becomes 3.
     */
    private void selectPreviousNewsStory() {
        if (newsLibrary != null && newsLibrary.getNewses().size() !=0){

            int from = offset;
            if (offset<=0){
                offset = newsLibrary.getNewses().size() -1;
            }
            else{
                offset--;
            }

            int to = offset;
            trackViewedEntries(from, to);
            updateWidget();
        }

    }

    /**
     * Steps forward with wrap-around: with 4 stories, offset 3 becomes 0.
     */
    private void selectNextNewsStory() {
        if (newsLibrary != null && newsLibrary.getNewses().size() !=0){
            int from = offset;
            if (offset >= newsLibrary.getNewses().size()-1){
                offset = 0;
            }
            else{
                offset++;
            }
            int to = offset;
            trackViewedEntries(from, to);
            updateWidget();
        }
    }

    private void trackViewedEntries(int from, int to) {
    }

    /**
     * Opens the story's "url" extra in a viewer app; a missing or empty url does nothing.
     */
    private void openEntryFromListClick(Context context,Intent intent) {

        intent.getStringExtra("entryId");
        String newsUrl= intent.getStringExtra("url");
        Log.i(TAG, "ClockNewsProvider openEntry url=" + newsUrl);
        if (newsUrl == null || newsUrl.isEmpty()) {
            return;
        }

        Intent notiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
        // news links are opened like links followed from a browser
        notiIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector leaves the intent implicit, so the system resolves the
        // address to a matching app.
        notiIntent.setComponent(null);
        notiIntent.setSelector(null);
        // started from the service, so the activity needs its own task
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(notiIntent);
}

    /**
     * Stops location listening, cancels both timers and unregisters the receiver; exceptions from
     * cancelling are logged so the remaining cleanup still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service onDestroy ");
        if (mGps != null) {
            mGps.stopLocListening();
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }catch(Exception e){
            Log.e(TAG, "error="+e.getMessage());
        }
        try {
            if (renderTimer != null) {
                renderTimer.cancel();
                renderTimer.purge();
            }
        }catch(Exception e){
            Log.e(TAG, "error="+e.getMessage());
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (clockNewsRenderer != null)
            clockNewsRenderer.onDestroyed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "onLowMemory");
        System.gc();
    }


    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind " + intent);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind " + intent);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind " + intent);
        super.onRebind(intent);
    }

    /**
     * Each start request redraws the widget before the default start behaviour applies.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "service onStartCommand");
        updateWidget();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void weatherInfoReceived(LastWeather weather) {
        Log.i(TAG,"WeatherUpdateService weatherInfoReceived");
        if (lastLocation == null){

        }
        else{
            if (weather != null && weather.isNotEmpty()){
                Log.i(TAG, "weather.isNotEmpty()");
                lastLocation.setWeather(weather);
                new StoredLocation(this).saveLastLocation(lastLocation);
                countUpdates = 0;
                currentWidgetStatus = STATUS_OK;
                currentStateString = null;

                if (currentTimer == WEATHER_LOADING_TIMER){
                    currentTimer = WEATHER_TIMER;
                    Log.i(TAG, "weatherInfoReceived initTimer");
                    if (!timerStarted)
                        initTimer(currentTimer);
                }

            }
            // The widget is redrawn even for an empty result, showing the status set earlier.
            updateWidget();
            // The used task is dropped so the next request builds a new one.
            if (wTask != null) {
                wTask = null;
            }
        }
    }

    @Override
    public void gpsLocationChanged(double aLatitude, double aLongitude) {

        Log.e(TAG, "WeatherUpdateService gpsLocationChanged "+aLatitude+" "+aLongitude);
        initLastLocation(aLatitude, aLongitude);
        mGps.stopLocListening();
        getNewWeatherInfo();
    }

    @Override
    public void addressesReceived(List<Address> addresses) {
        Log.e(TAG,"addressesReceived="+addresses);
        if (addresses != null){
            if (lastLocation != null){
                lastLocation.setAddresses(addresses);
            }
            requestWeather();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Locale newlocale = SupportedLocale.getSupLocaleAfterUpdateConfig(this, curLocale);
        Log.e(TAG, "onConfigurationChanged-1");

        getResources();
        Locale defaultLocale = Resources.getSystem().getConfiguration().locale;
        if (!defaultLocale.getLanguage().equals(lastLanguage)) {
            lastLanguage = defaultLocale.getLanguage();
            Log.e(TAG, "onConfigurationChanged-2");
            curLocale = newlocale;
            updateWeatherStatusArray();
            if (clockNewsRenderer != null)
                clockNewsRenderer.onLanguageChanged(curLocale);
            updateWidget();
        }
    }

    /**
     * The location object is created on the first fix and always carries the current LastLocale.
     */
    private void initLastLocation(double aLatitude, double aLongitude) {
        if (lastLocation == null)
            lastLocation = new LastLocation(locale);
        lastLocation.setCurLocale(locale);
        lastLocation.setLocation(aLatitude, aLongitude, this,this);
    }

    /**
     * Ticks that only wait for a fix before statuses and weather requests begin.
     */
    private static final int countFirstRequests =2;

    private void updateWidget() {
        updateWidget(true);
    }

    /**
     * Does nothing while canUpdate is false. The renderer is built on the first draw; news is
     * refreshed only when needUpdateNews is true, then weather state is passed in and the views
     * are rendered and pushed.
     */
    private void updateWidget(boolean needUpdateNews ) {
        Log.i(TAG, "updateWidget canUpdate " + canUpdate);
        if (canUpdate) {
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(),
                    R.layout.widget_clock_news);

            if (clockNewsRenderer == null) {
                clockNewsRenderer = getRenderer();
                clockNewsRenderer.setLocale(curLocale);
                clockNewsRenderer.setContext(this);
            }
            if (needUpdateNews)
                prepareNews();
            clockNewsRenderer.prepareWeather(currentStateString,
                    pendingIntent, lastLocation);

            clockNewsRenderer.renderWidget(this, remoteViews);
            reDrawWidget(remoteViews);
        }
    }



    /**
     * Pushes the same views to every instance of the provider component; a RuntimeException from
     * the widget manager is logged instead of stopping the service.
     */
    private void reDrawWidget(final RemoteViews remoteViews) {
        try {
            AppWidgetManager awm = AppWidgetManager
                    .getInstance(this);
            if (awm != null) {
                String cn = getClassName(this);

                ComponentName componentName = new ComponentName(getPackageName(),
                        cn);

                int[] appWidgetIds = awm.getAppWidgetIds(componentName);
                Log.i(TAG,"reDrawWidget ids="+appWidgetIds.length+"  className="+cn);
                awm.updateAppWidget(appWidgetIds, remoteViews);
            }
        } catch (RuntimeException re) {
            Log.e(TAG, "error =" + re.getMessage());
            re.printStackTrace();
        }
    }

    /**
     * Provider class name is built from the package name plus a resource string, giving the
     * component whose widgets are updated.
     */
    public static String getClassName(Context context) {
        return context.getPackageName() + Utils.getResString("widget_clock_news", context);
    }


    /**
     * Builds the renderer class named in a string resource through its public no-argument
     * constructor; an empty name or any failure falls back to ClockNewsRenderer. The named class
     * must extend ClockNewsRenderer, or the cast throws.
     */
    private ClockNewsRenderer getRenderer() {
        String name = getApplicationContext().getResources().getString(
                R.string.widget_news_class);
        Log.i(TAG, "classname=" + name);
        Object ob = null;
        if (name != null && !name.isEmpty()) {
            Log.i(TAG, "2 classname=" + name);
            try {
                Class<?> fragmentClass = Class.forName(name);
                Constructor<?> constructor = fragmentClass.getConstructor();
                ob = constructor.newInstance();
            } catch (Exception e) {
                Log.i(TAG, "error loading class:" + name);
                e.printStackTrace();
            }
        }
        if (ob == null) {
            ob = new ClockNewsRenderer();
        }

        return (ClockNewsRenderer) ob;
    }
}
