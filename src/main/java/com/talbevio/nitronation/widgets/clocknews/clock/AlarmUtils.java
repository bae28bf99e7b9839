package com.talbevio.nitronation.widgets.clocknews.clock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;

/**
 * The clock app's list of alarms, opened from the widget's alarm line.
 */
public class AlarmUtils {

	/**
	 * The show-alarms intent, or null when no installed app answers it.
	 */
	public static Intent getAlarmIntent(Context context) {
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager pm = context.getPackageManager();
		if (pm == null || pm.resolveActivity(intent, 0) == null) {
			return null;
		}
		return intent;
	}
}
