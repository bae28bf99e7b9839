/*
 * Widget provider that shows a rendered title bitmap and, when tapped, opens a target app or its
 * store page. onUpdate, plus the home-screen-on and screen-on broadcasts, all go through
 * initAppWidget. That method builds fresh RemoteViews, sets the tap intent and the title image,
 * and pushes them to every widget id of this provider's class. mContext is refreshed on each
 * callback because reDrawWidget reads it instead of taking a parameter.
 */
package com.talbevio.nitronation.widgets.market;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.MPackageManager;
import android.widget.RemoteViews;

import com.talbevio.Utils;
import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.nitronation.R;
import com.talbevio.widgets.talbevioMarket.TalbevioMarketWidgetProvider;

public class MarketNN extends TalbevioMarketWidgetProvider {

	public static final String TAG = "marketNN";
	
	/**
	 * Custom broadcast, checked in onReceive alongside the system screen-on action.
	 */
	public static final String ACTION_HOME_SCREEN_ON = "com.talbevio.launcher.action.HOME_SCREEN_ON";

	private Context mContext;
	
	/**
	 * Static, so the rendered title is built once and shared by every instance and update until
	 * the process ends or every widget is deleted.
	 */
	public static Bitmap titleBmp = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class handles the broadcast first; afterwards the two screen-on actions trigger
		// a full redraw.
		super.onReceive(context, intent);
		mContext = context;
		String action = intent.getAction();
		if (action.equals(ACTION_HOME_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_ON)){ 
			initAppWidget(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		mContext = context;
		initAppWidget(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// A null or empty id array is treated as all widgets removed, and the shared title bitmap
		// is recycled and dropped, so the next update builds it again.
		if (appWidgetIds == null || appWidgetIds.length == 0) {//delete all widgets
			Utils.recycleBitmap(titleBmp);
			titleBmp = null;
		}
	}

	/**
	 * Builds the provider's component class name from the package name plus a string-resource
	 * suffix. For example, package "a.b" with suffix ".X" gives "a.b.X". reDrawWidget uses this
	 * name to look up widget ids.
	 */
	public static String getClassName(Context context) {
		String widgetClassSuffix = Utils.getResString("widget_talbevio_market", context);
		return context.getPackageName() + widgetClassSuffix;
	}

	/**
	 * Renders str into a bitmap through FontBitmap, using the two bundled font files.
	 */
	protected Bitmap getTitleBmp(Context context, String str, int textColor, int textSize, int strokeColor, int strokeSize){
		return FontBitmap.getFontBitmap(
				context, 
				str,
				textColor, 
				textSize, 
				new FontType("fonts/SF Electrotome Oblique.ttf", "fonts/consola.ttf"),  
				null
			);
	}

	/**
	 * Updates every widget id registered for this class, not only the ids passed to onUpdate. Any
	 * exception is printed and swallowed, so a failed update does not escape the broadcast
	 * callback.
	 */
	private void reDrawWidget(RemoteViews views){
		try {
			if (mContext != null) {
		        AppWidgetManager mgr = AppWidgetManager.getInstance(mContext);
		        if (mgr != null) {
		        	Log.i(TAG, "reDrawWidget ");
		        	
		        	String className = getClassName(mContext);

		        	int ids[] = mgr.getAppWidgetIds(
		        			new ComponentName(mContext.getPackageName(), className));
					Log.i(TAG, "reDrawWidget ids=" + ids.length + "  className=" + className);
					mgr.updateAppWidget(ids, views);
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The click intent and the title image must be set on views before reDrawWidget pushes them,
	 * because the push applies the views as they are at that moment.
	 */
	private void initAppWidget(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_talbevio_market);

		views.setOnClickPendingIntent(R.id.ccs_wdgt_talbevio_market_main_layout, buildButtonPendingIntent(context));
		updateImages(context, views);
		reDrawWidget(views);
	}

	private void updateImages(Context context, RemoteViews views) {
		if (views != null) {
			// The title is rendered only when no cached bitmap exists; later updates reuse it.
			if (titleBmp == null){
				String title = context.getString(R.string.widget_talbevio_market_title);
				int textSize = context.getResources().getInteger(R.integer.widget_talbevio_market_title_text_size);
				int strokeSize = context.getResources().getInteger(R.integer.widget_talbevio_market_title_text_stroke_size);
				int textColor = context.getResources().getColor(R.color.widget_aithemes_market_title_text_color);
				int strokeColor = context.getResources().getColor(R.color.widget_aithemes_market_title_text_stroke_color);
				titleBmp = getTitleBmp(context, title, textColor, textSize, strokeColor, strokeSize);
			}
			views.setImageViewBitmap(R.id.ccs_wdgt_talbevio_market_title_id, titleBmp);
		}
	}

	/**
	 * If the target package is installed, its launch intent is used. Otherwise the intent opens a
	 * store details page, with a referrer whose "=" is already URL-encoded as %3D.
	 */
	private static PendingIntent buildButtonPendingIntent(Context context) {
		Intent intent;
		final String packageName = "com.talbevio.market";
		if (MPackageManager.isPackageInstalled(context, packageName)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			final String referrerString = "utm_source%3D".concat(context.getPackageName());
			String link = null;
			try {
				// getPackageInfo throws when the store app is absent, which selects the web link
				// instead of the market: scheme.
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
				link = "market://details?id=".concat(packageName);
			} catch (Exception e) {
				// Play Market not installed.
				link = "https://play.google.com/store/apps/details?id=".concat(packageName);
			}
			intent.setData(Uri.parse(link.concat("&referrer=").concat(referrerString)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return PendingIntent.getActivity(context, 0, intent, 0);
	}

}
