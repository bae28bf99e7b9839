/*
 * App-widget provider that controls the clock-news service from widget broadcasts. An update
 * starts the service. A deletion logs an analytics event and stops the service once no widgets of
 * this provider remain. Enabling logs an analytics event, and a restore is only logged. Any
 * exception while handling is caught and logged, including one from a null action.
 */
package com.talbevio.nitronation.widgets.clocknews;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talbevio.analytics.TrackingHelper;

public class ClockNewsProvider extends AppWidgetProvider {
    public final static String TAG = "wdgt_clock_news";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Runs the base AppWidgetProvider dispatch before the extra handling below.
        super.onReceive(context, intent);
        try {
            String actionIntent = intent.getAction();

            Log.e(TAG, "CN onReceive " + actionIntent);

            if (actionIntent.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {

                Log.i(TAG, "remove widgets");
                TrackingHelper.newsWidgetOffEvent(context);
                // Counts the widgets still bound after the deletion; the service is stopped only
                // when this reaches 0.
                int i = getWidgetCount(context);
                if (i <= 0) {
                    Log.i(TAG,"remove widgets" + " stopService!");
                    context.stopService(new Intent(context, ClockNewsService.class));
                }

            } else if (actionIntent.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

                Log.i(TAG, "startService");
                // Every update broadcast asks for the service to start.
                context.startService(new Intent(context, ClockNewsService.class));

            } else if (actionIntent.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
                TrackingHelper.newsWidgetOnEvent(context);

                Log.i(TAG, "enable widgets");

            } else if (actionIntent.equals(AppWidgetManager.ACTION_APPWIDGET_RESTORED)) {
                Log.i(TAG, "restored");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
    
    
    /**
     * Reads the entry id and URL extras and only logs them.
     */
    private void openEntryFromListClick(Context context, Intent intent) {
        String entryId = intent.getStringExtra("entryId");
        String url = intent.getStringExtra("url");
        Log.i(TAG, "ClockNewsProvider openEntry url=" + url + " id=" + entryId);
    }
    
    /**
     * Returns 0 when no AppWidgetManager is available; otherwise returns the number of widget ids
     * for the provider class named by ClockNewsService.
     */
    private int getWidgetCount(Context context) {
        int countWidgets = 0;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            String className = ClockNewsService.getClassName(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context
                    .getPackageName(), className));
            countWidgets = ids.length;
        }
        Log.i(TAG, "ids countWidgets =" + countWidgets);
        return countWidgets;
    }
    
}
