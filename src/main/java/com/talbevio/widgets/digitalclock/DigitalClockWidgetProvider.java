package com.talbevio.widgets.digitalclock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.talbevio.nitronation.R;

/**
 * Digital clock widget: the time and the date, kept current by the layout's text clocks.
 */
public class DigitalClockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds,
                new RemoteViews(context.getPackageName(), R.layout.widget_digital_clock));
    }
}
