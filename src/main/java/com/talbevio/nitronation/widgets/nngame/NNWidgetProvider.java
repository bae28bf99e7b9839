/*
 * Game widget provider whose widgets each show a resource image, scaled to the launcher's large
 * icon size, and open NNGameWidgetActivity when tapped. onUpdate builds one RemoteViews through
 * getRemoteView and applies it to all the given ids.
 */
package com.talbevio.nitronation.widgets.nngame;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.talbevio.nitronation.R;
import com.talbevio.widgets.gameWidget.GameWidget;

public class NNWidgetProvider extends GameWidget {

	@Override
	protected RemoteViews getRemoteView(Context context,int layoutID,int drawableRes,int widgetRes) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutID);
		Intent intent = new Intent(context, NNGameWidgetActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the activity instead
		// of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
		// and its extras are replaced.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(widgetRes, pi);

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The icon is scaled to a square whose side equals the launcher's large icon size.
		int width = am.getLauncherLargeIconSize();
		int height = width;

		// drawableRes must resolve to a BitmapDrawable, or this cast throws ClassCastException.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(
				drawableRes);

		Bitmap lowResBitmap = bitmapDrawable.getBitmap();
		// The final argument enables filtering, which smooths the image when scaling it.
		Bitmap bitmap = Bitmap
				.createScaledBitmap(lowResBitmap, width, height, true);

		// Set the image for the ImageView from the RemoteViews object
		remoteViews.setImageViewBitmap(R.id.imageView2, bitmap);
		return remoteViews;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		appWidgetManager.updateAppWidget(appWidgetIds, getRemoteView(context, 
				R.layout.widget_nn_game_widget,
				R.drawable.app_icon_nitronation, 
				R.id.widget_image));
	}
	
}
