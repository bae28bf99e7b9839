/*
 * Shows or hides the launcher's tutorial overlay, chosen by the view visibility passed to the
 * constructor, and records the state in the shared settings preferences. Showing sets
 * ShowingLauncherTutorial and makes the overlay visible. A tap anywhere on the overlay asks the
 * launcher to hide it. If the game package is not installed, the banner and download views open a
 * download link. Hiding clears the showing flag, marks the tutorial complete, hides the view and
 * logs an analytics event.
 */
package com.talbevio.nitronation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.MPackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.settings.Settings;

public class NNTutorial {

	public static final String TAG = "NNTutorial";

	public NNTutorial(final Launcher launcher, int vis){
		SharedPreferences prefs = Settings.getSharedPrefs(launcher);
		
		// Any value other than VISIBLE, including INVISIBLE, takes the closing branch and so marks
		// the tutorial complete.
		if(vis == View.VISIBLE){
			prefs.edit().putBoolean("ShowingLauncherTutorial", true).commit();
			boolean isGameInstalled = MPackageManager.isPackageInstalled(launcher, launcher.getString(R.string.dev_app_package_name));
			
			FrameLayout layout = (FrameLayout) launcher.findViewById(R.id.tutorial);
			layout.setVisibility(vis);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					launcher.showTutorial(View.GONE);
				}
			});
			// INVISIBLE keeps the banner's layout space. On this path the download view gets no
			// click listener.
			if(isGameInstalled){
				layout.findViewById(R.id.banner).setVisibility(View.INVISIBLE);
			}else{
				layout.findViewById(R.id.banner).setOnClickListener(getDownloadClick(launcher, prefs));
				layout.findViewById(R.id.download).setOnClickListener(getDownloadClick(launcher, prefs));
			}

		}else{
			// Each flag uses its own edit and commit. commit writes synchronously, so both flags
			// are stored before the view is hidden.
			prefs.edit().putBoolean("ShowingLauncherTutorial", false).commit();
			prefs.edit().putBoolean("LauncherTutorialComplete", true).commit();
			launcher.findViewById(R.id.tutorial).setVisibility(vis);
			TrackingHelper.firstLaunchCloseTutorial(launcher);
		}
	}
	
	/**
	 * Builds a click handler that hides the tutorial, logs the game-install event, and only then
	 * opens launcher_tutorial_link with an ACTION_VIEW intent. The prefs parameter is not read
	 * inside the handler.
	 */
	private OnClickListener getDownloadClick(final Launcher context, final SharedPreferences prefs){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dl_link = context.getString(R.string.launcher_tutorial_link);
				Uri uri = Uri.parse(dl_link);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.showTutorial(View.GONE);
				TrackingHelper.firstLaunchGameInstall(context);
				context.startActivity(intent);
			}
		};
	}
	

}
