package com.talbevio.widgets.moreWallpapers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.talbevio.launcher.Launcher;

/**
 * Base of the wallpaper widget. canUpdate is true while the home screen shows (HOME_SCREEN_ON,
 * SCREEN_ON) and false once it is left or the screen goes off; coming back redraws the widget.
 */
public abstract class MoreWallpaperWidgetProvider extends AppWidgetProvider {

    protected Context context;
    protected static boolean canUpdate = false;
    private static boolean screenRegistered = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        updateWidget();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // SCREEN_ON/OFF reach only receivers registered at run time: one, for the whole process.
        if (!screenRegistered) {
            screenRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.getApplicationContext().registerReceiver(this, filter);
        }
        String action = intent.getAction();
        if (Launcher.ACTION_HOME_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            canUpdate = true;
            if (getWidgetIds().length > 0) updateWidget();
        } else if (Launcher.ACTION_HOME_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
            canUpdate = false;
        }
        super.onReceive(context, intent);
    }

    protected abstract void updateWidget();

    protected void updateIntent(RemoteViews rv) {
    }

    private int[] getWidgetIds() {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
    }

    /**
     * Shows rv in every widget of this provider.
     */
    protected void reDrawWidget(RemoteViews rv) {
        AppWidgetManager.getInstance(context).updateAppWidget(getWidgetIds(), rv);
    }
}
