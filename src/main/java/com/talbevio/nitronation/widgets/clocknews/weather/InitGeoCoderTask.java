package com.talbevio.nitronation.widgets.clocknews.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Finds the addresses of a latitude and longitude with the platform's Geocoder, off the main
 * thread. The listener gets the list (empty when nothing was found), or null when the geocoder
 * failed.
 */
public class InitGeoCoderTask extends AsyncTask<Double, Void, List<Address>> {

	public interface AddressListener {
		void addressesReceived(List<Address> addresses);
	}

	private static final int MAX_RESULTS = 3;

	private final Geocoder mGeocoder;
	private final AddressListener mListener;

	public InitGeoCoderTask(Context context, Locale locale, AddressListener listener) {
		mGeocoder = new Geocoder(context.getApplicationContext(), locale != null ? locale : Locale.getDefault());
		mListener = listener;
	}

	@Override
	protected List<Address> doInBackground(Double... params) {
		try {
			return mGeocoder.getFromLocation(params[0], params[1], MAX_RESULTS);
		} catch (Exception e) {
			Log.e("weather", "geocoder: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Address> addresses) {
		if (mListener != null) {
			mListener.addressesReceived(addresses);
		}
	}
}
