package com.talbevio.widgets.gameWidget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Base of the game widget: a theme builds the widget's views from its layout, the game's icon and
 * the view that takes the tap.
 */
public abstract class GameWidget extends AppWidgetProvider {

    protected abstract RemoteViews getRemoteView(Context context, int layoutID, int drawableRes, int widgetRes);
}
