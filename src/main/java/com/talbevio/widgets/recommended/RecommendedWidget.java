package com.talbevio.widgets.recommended;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.talbevio.nitronation.R;

/**
 * Stand-in for the recommended-app widget: the promotion service that picks apps is not rebuilt
 * here, so it always shows the theme's game and a tap opens the game's link.
 */
public class RecommendedWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_recommended);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.launcher_tutorial_link)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(R.id.widget_recommended_layout, PendingIntent.getActivity(context, 0, intent, 0));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
