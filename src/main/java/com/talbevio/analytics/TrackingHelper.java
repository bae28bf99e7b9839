/*
 * Writes each analytics event as one info line in the log under a single tag; every public method
 * names its event and passes an optional detail, and none uses its context.
 */
package com.talbevio.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: each event is only logged.
 */
public class TrackingHelper {

    private static final String TAG = "TrackingHelper";

    private static void track(String event, Object value) {
        // A null value logs the event name alone; otherwise the value follows after a space, e.g.
        // "setInWidget live".
        Log.i(TAG, event + (value == null ? "" : " " + value));
    }

    public static void firstLaunchCloseTutorial(Context context) {
        track("firstLaunchCloseTutorial", null);
    }

    public static void firstLaunchGameInstall(Context context) {
        track("firstLaunchGameInstall", null);
    }

    /**
     * isStatic true logs "static" and false logs "live"; setInWidget below maps its flag the other
     * way round, true to "live".
     */
    public static void wallpaperSetOnSettings(Context context, boolean isStatic) {
        track("wallpaperSetOnSettings", isStatic ? "static" : "live");
    }

    public static void setInWidget(Context context, boolean isLive) {
        track("setInWidget", isLive ? "live" : "static");
    }

    public static void newsWidgetOnEvent(Context context) {
        track("newsWidgetOn", null);
    }

    public static void newsWidgetOffEvent(Context context) {
        track("newsWidgetOff", null);
    }

    public static void newsWidgetClick(Context context) {
        track("newsWidgetClick", null);
    }

    public static void gameWidgetClick(Context context) {
        track("gameWidgetClick", null);
    }
}
