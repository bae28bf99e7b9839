/*
 * Activity with no UI that opens an app and finishes immediately. The target package name and the
 * fallback link both come from string resources. When the package is installed, its launch intent
 * starts. Otherwise the link opens, a tracking event is recorded and a "clicked" flag is saved,
 * which isClicked reads back.
 */
package com.talbevio.nitronation.widgets.nngame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.MPackageManager;
import android.util.ResourcesUtils;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.nitronation.R;

public class NNGameWidgetActivity extends Activity {

	private static final String SHARED_PREFERENCES_RECOMMENDED_KEY = "com.talbevio.widgets.gameWidget.GameWidgetActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startIntent(this); 
		// finish runs right after startIntent, so the activity never stays in the back stack.
		finish();
	}

	private void startIntent(Context context) {
		Intent intent;
		String packageName = ResourcesUtils.getResStringByStrId(context, "dev_app_package_name");
		String referrer = ResourcesUtils.getResStringByStrId(context, "dev_referrer_link");
		// A missing or empty referrer resource becomes ""; any other value is prefixed with
		// "&referrer=".
		if (referrer != null && !referrer.equals("")) {
			referrer = "&referrer=" + referrer;
		} else {
			referrer = "";
		}
		Log.d("GameWidgetActivity", "referrer=" + referrer);
		if (MPackageManager.isPackageInstalled(context, packageName)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			String link = getString(R.string.launcher_tutorial_link);
			intent.setData(Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tracking and the clicked flag happen only on the link path, not when the app is
			// already installed.
			TrackingHelper.gameWidgetClick(this);
			rememberClick(this, true);
		}
		startActivity(intent);
	}

	/**
	 * MODE_MULTI_PROCESS lets other processes that read this file see the flag. commit writes it
	 * synchronously.
	 */
	public static void rememberClick(Context context, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_RECOMMENDED_KEY,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("clicked", value);
		editor.commit();
	}

	/**
	 * Returns false until rememberClick has stored a value.
	 */
	public static boolean isClicked(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_RECOMMENDED_KEY,
				Context.MODE_MULTI_PROCESS);
		return prefs.getBoolean("clicked", false);
	}
}
