package com.talbevio.nitronation.widgets.clocknews.weather;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import java.util.List;

/**
 * The phone's last location: its coordinates, the addresses the geocoder found for them, the
 * weather there and the language the weather is asked in.
 */
public class LastLocation {

	private double mLatitude;
	private double mLongitude;
	private List<Address> mAddresses;
	private LastWeather mWeather;
	private LastLocale mCurLocale;
	private InitGeoCoderTask.AddressListener mListener;
	private InitGeoCoderTask mGeoCoderTask;

	/**
	 * A restored location asks in the last locale that was set.
	 */
	public LastLocation() {
		this(new LastLocale());
	}

	public LastLocation(LastLocale locale) {
		mCurLocale = locale;
	}

	/**
	 * Takes a new fix: the addresses of the old one are dropped and the geocoder looks up the new
	 * ones, reporting to the listener.
	 */
	public void setLocation(double latitude, double longitude, Context context,
			InitGeoCoderTask.AddressListener listener) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddresses = null;
		mListener = listener;
		initGeoCoder(context);
	}

	/**
	 * Looks up the addresses of the coordinates in the background, unless a look-up is under way.
	 * The result goes to the context when it is an AddressListener, else to the last listener.
	 */
	public void initGeoCoder(Context context) {
		if (mGeoCoderTask != null && mGeoCoderTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		InitGeoCoderTask.AddressListener listener = context instanceof InitGeoCoderTask.AddressListener
				? (InitGeoCoderTask.AddressListener) context : mListener;
		mGeoCoderTask = new InitGeoCoderTask(context, mCurLocale.getLocale(), listener);
		mGeoCoderTask.execute(mLatitude, mLongitude);
	}

	public void setAddresses(List<Address> addresses) {
		mAddresses = addresses;
	}

	/**
	 * The first locality among the addresses, or null when none is known.
	 */
	public String getLocality() {
		if (mAddresses != null) {
			for (Address address : mAddresses) {
				if (address != null && address.getLocality() != null) {
					return address.getLocality();
				}
			}
		}
		return null;
	}

	/**
	 * The city the weather service named, else the geocoder's locality.
	 */
	public String getCity() {
		if (mWeather != null && !mWeather.getCity().isEmpty()) {
			return mWeather.getCity();
		}
		return getLocality();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public LastWeather getWeather() {
		return mWeather;
	}

	public void setWeather(LastWeather weather) {
		mWeather = weather;
	}

	public LastLocale getCurLocale() {
		return mCurLocale;
	}

	public void setCurLocale(LastLocale locale) {
		mCurLocale = locale;
	}
}
