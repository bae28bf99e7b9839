/*
 * Application entry point that first runs the base launcher setup, then starts Crashlytics crash
 * reporting through Fabric, then sets up the OpenSignal data-collection SDK. The SDK step runs
 * only when Google Play Services reports SUCCESS. It then checks the current process name. In the
 * process named with "ndc_background" it creates the SDK and starts collection. In every other
 * process it only calls initProcess.
 */
package com.talbevio.nitronation;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.talbevio.launcher.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.opensignal.datacollection.OpenSignalNdcSdk;
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException;

import io.fabric.sdk.android.Fabric;

public class LauncherApplicationNN extends LauncherApplication {

	
	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());

		initialiseOpenSignalSdk();

	}

	private void initialiseOpenSignalSdk() {
		// Only ConnectionResult.SUCCESS has a case, so any other Play Services status (missing,
		// outdated, disabled) skips every OpenSignal call.
		switch(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)){
			case ConnectionResult.SUCCESS:
				if (isInOpenSignalProcess()) {
					try{
					OpenSignalNdcSdk.onCreate(getApplicationContext());
					OpenSignalNdcSdk.startDataCollection();
					}catch(SdkNotInitialisedException e){
						e.printStackTrace();
					}
				} else {
					OpenSignalNdcSdk.initProcess(getApplicationContext());
				}
		}

	}


	/**
	 * Scans the running processes for the entry whose pid equals this process's pid. It returns
	 * true only when that entry's name is non-null and contains "ndc_background". The first pid
	 * match ends the search either way. No match at all gives false.
	 */
	private boolean isInOpenSignalProcess() {
		int mPid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == mPid) {
				String currentProcName = processInfo.processName;
				if (currentProcName != null && currentProcName.contains("ndc_background")) {
					return true;
				} else {
					break;
				}
			}
		}
		return false;
	}
}
