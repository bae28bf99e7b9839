package com.talbevio.nitronation.widgets.clocknews.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Listens for the phone's location on the GPS and network providers and reports each fix to the
 * GpsChangeListener. Without the location permission nothing is heard.
 */
public class GpsStuff implements LocationListener {

	public interface GpsChangeListener {
		void gpsLocationChanged(double latitude, double longitude);
	}

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private static final long MIN_TIME = 60000;
	private static final float MIN_DISTANCE = 500;

	private LocationManager mLocationManager;
	private GpsChangeListener mListener;

	public GpsStuff(Context context) {
		enableGPS(context);
	}

	public void setGpsChangeListener(GpsChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Takes the location service of the context.
	 */
	public void enableGPS(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
	}

	private boolean isEnabled(String provider) {
		try {
			return mLocationManager != null && mLocationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when the GPS or the network provider is on.
	 */
	public boolean isGpsProvidersEnabled() {
		return isEnabled(LocationManager.GPS_PROVIDER) || isEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public boolean getNetworkProviderStatus() {
		return isEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Asks each enabled provider for updates on the main thread.
	 */
	public void startLocListening() {
		for (String provider : PROVIDERS) {
			if (isEnabled(provider)) {
				try {
					mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this,
							Looper.getMainLooper());
				} catch (SecurityException e) {
					Log.e("weather", "no location permission: " + e.getMessage());
				}
			}
		}
	}

	public void stopLocListening() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null && location != null) {
			mListener.gpsLocationChanged(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
