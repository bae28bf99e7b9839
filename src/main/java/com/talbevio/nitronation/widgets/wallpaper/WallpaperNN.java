/*
 * An app widget provider that fills a RemoteViews from widget_more_wallpaper with a click intent
 * opening WallpaperActivityNN, a rotating background image, and title and button texts drawn as
 * bitmaps. Each updateWidget also makes sure a static Timer is running. Every 10 seconds that
 * timer posts to a Handler and calls updateWidget again, advancing the background to a car other
 * than the selected one. When canUpdate is false the task cancels itself and sets timerStoped, so
 * the next checkTimer starts a new timer. The text bitmaps, timer and stop flag are static and
 * shared across instances.
 */
package com.talbevio.nitronation.widgets.wallpaper;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.nitronation.R;
import com.talbevio.settings.Settings;
import com.talbevio.wallpaper.WallpaperSetter;
import com.talbevio.widgets.moreWallpapers.MoreWallpaperWidgetProvider;

import java.util.Timer;
import java.util.TimerTask;

public class WallpaperNN extends MoreWallpaperWidgetProvider {

    /**
     * Built on first use and reused for every later update in the process.
     */
    protected static Bitmap btmGetMoreWlpr;
    protected static Bitmap btmpGetBtn;
    protected static Timer timer;
    /**
     * Set when the task cancels itself, so checkTimer knows to start a new timer.
     */
    protected static boolean timerStoped = false;
    private FontType fontType;

    @Override
    protected void updateIntent(RemoteViews rv) {
        Intent wlpr = new Intent(context, WallpaperActivityNN.class);

        wlpr.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP reuses an existing WallpaperActivityNN instance, clearing
        // activities above it, instead of stacking a new one.
        wlpr.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context,
                0, wlpr, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wdgt_wllpr_element_button_bg, pi);
    }

    @Override
    protected void updateWidget() {
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.widget_more_wallpaper);
        // Each step fills rv before reDrawWidget pushes it to the widget.
        updateIntent(rv);
        updateWallpaperImg(rv);
        updateTitle(rv);
        updateButton(rv);

        // Runs on every update but starts a timer only when none exists or the last one stopped
        // itself.
        checkTimer();

        reDrawWidget(rv);
    }

    private void checkTimer() {
        Log.i("wdgt_wlpr", "checkTimer timer=" + timer);
        if (timer == null || timerStoped) {
            timerStoped = false;
            initUpdater();
        }
    }

    private int getCurrentWallpaper() {
        return WallpaperSetter.getCurrentWallpaperIndex(context);
    }

    private int getCurrentCar() {
        // Reads SELECT_CAR_INDEX from the shared preferences, defaulting to 0.
        return Settings.getSharedPrefs(context).getInt("SELECT_CAR_INDEX", 0);
    }

    /**
     * Per-instance rotation index, where the timer and bitmaps are static; the timer task keeps
     * advancing the carID of the instance that created it.
     */
    protected int carID = 0;

    protected void updateWallpaperImg(RemoteViews rv) {
        int img = 0;
        if (rv != null) {
            // Steps forward and wraps at 3, then skips the selected car once. With selected car 1
            // and carID 0: 0 becomes 1, which matches, so it becomes 2. With selected car 2 and
            // carID 1: it becomes 2, matches, and wraps to 0.
            carID++;

            if (carID >= 3)
                carID = 0;

            // Don't post current car
            if (carID == getCurrentCar())
                if (carID == 2) carID = 0;
                else carID++;


            // City or garage background depending on the selected wallpaper
            if (getCurrentWallpaper() > 0) {
                switch (carID) {
                    case 0:
                        img = R.drawable.widget_backgrounds_bg_city1;
                        break;
                    case 1:
                        img = R.drawable.widget_backgrounds_bg_city2;
                        break;
                    case 2:
                        img = R.drawable.widget_backgrounds_bg_city3;
                        break;
                }
            } else {
                switch (carID) {
                    case 0:
                        img = R.drawable.widget_backgrounds_bg_garage1;
                        break;
                    case 1:
                        img = R.drawable.widget_backgrounds_bg_garage2;
                        break;
                    case 2:
                        img = R.drawable.widget_backgrounds_bg_garage3;
                        break;
                }
            }
            rv.setImageViewResource(R.id.widget_wlprs_image, img);
        }

    }

    private void initUpdater() {
        // Handler() binds to the calling thread's Looper, so updateWidget runs on that thread
        // rather than the Timer thread.
        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.i("wdgt_wlpr", "TimerTask run");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("wdgt_wlpr", "TimerTask handler run");
                        // cancel() resolves to the enclosing TimerTask and stops its later runs;
                        // timerStoped then lets the next checkTimer build a fresh timer.
                        if (!canUpdate) {
                            cancel();
                            timerStoped = true;
                            return;
                        }

                        updateWidget();
                    }
                });
            }
        };
        // Any existing timer is cancelled before being replaced, so only one schedule runs at a
        // time.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        // The first run comes after 10 s, then one every 10 s at a fixed rate.
        timer.scheduleAtFixedRate(task, 10 * 1000, 10 * 1000);
    }

    protected void updateTitle(RemoteViews rv) {
        if (rv != null) {
            // The title bitmap is rendered once from resource size and color values, then reused.
            if (btmGetMoreWlpr == null) {
                initFont();
                String titleText = context.getString(R.string.widget_wallpaper_title);
                int textSize =
                        context.getResources().getInteger(R.integer.widget_wallpaper_title_text_size);
                int strokeSize =
                        context.getResources().getInteger(R.integer.widget_wallpaper_title_text_stroke_size);
                int textColor =
                        context.getResources().getColor(R.color.widget_wallpaper_title_text_color);
                int strokeColor =
                        context.getResources().getColor(R.color.widget_wallpaper_title_text_stroke_color);

                btmGetMoreWlpr = getBitmapTitle(titleText, textColor, textSize, strokeColor, strokeSize);
            }
            rv.setImageViewBitmap(R.id.widget_wlprs_image_title, btmGetMoreWlpr);
        }
    }

    protected void initFont() {
        if (fontType == null)
            fontType = new FontType("fonts/BankGothicCMdBT-Medium.otf", "fonts/consola.ttf");
    }

    /**
     * Depends on fontType, so callers run initFont first, as updateTitle and updateButton do.
     */
    protected Bitmap getBitmapTitle(String text, int textColor, int textSize, int strokeColor, int strokeSize) {
        return FontBitmap.getFontBitmap(context, text, textColor, textSize, fontType, null);
    }

    protected Bitmap getBitmapGet(String text, int textColor, int textSize, int strokeColor, int strokeSize) {
        return FontBitmap.getFontBitmap(context, text, textColor, textSize, fontType, null);
    }

    protected void updateButton(RemoteViews rv) {
        if (rv != null) {
            // The button bitmap is rendered once, like the title bitmap, and then reused.
            if (btmpGetBtn == null) {
                initFont();
                String titleText = context.getString(R.string.widget_wallpaper_get_btn);
                int textSize =
                        context.getResources().getInteger(R.integer.widget_wallpaper_btn_text_size);
                int strokeSize =
                        context.getResources().getInteger(R.integer.widget_wallpaper_btn_text_stroke_size);
                int textColor =
                        context.getResources().getColor(R.color.widget_wallpaper_btn_text_color);
                int strokeColor =
                        context.getResources().getColor(R.color.widget_wallpaper_btn_text_stroke_color);

                btmpGetBtn = getBitmapGet(titleText, textColor, textSize, strokeColor, strokeSize);
            }
            rv.setImageViewBitmap(R.id.wdgt_wllpr_title, btmpGetBtn);
        }
    }
}
