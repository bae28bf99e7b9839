/*
 * Persists the last known weather location as key-value pairs in one private SharedPreferences
 * file and rebuilds it on demand. Each setter writes one key and commits synchronously, and each
 * getter reopens the file and reads one key, so the object caches no values. getLastLocation
 * builds a LastLocation with a nested LastWeather from these keys, and saveLastLocation writes
 * them back from one. Coordinates are stored as floats and widened back to double when read.
 */
package com.talbevio.nitronation.widgets.clocknews.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StoredLocation {

	/**
	 * Preference keys, all stored in the file named by SHARED_PREFS.
	 */
	public static final String PARAM_LONGITUDE = "wdgt_weather_longitude";
	public static final String PARAM_LATITUDE = "wdgt_weather_latitude";
	public static final String PARAM_CITY = "wdgt_weather_city";
	public static final String PARAM_TEMPERATURE = "wdgt_weather_temperature";
	public static final String PARAM_STATUS = "wdgt_weather_status";
	public static final String PARAM_ICON = "wdgt_weather_icon";
	public static final String PARAM_LOCALE = "wdgt_weather_locale";

	public static final String SHARED_PREFS = "LauncherCustomPrefs_WeatherWidget";
	public static final int SHARED_PREFS_MODE = Context.MODE_PRIVATE;

	/**
	 * Used to reopen the preferences file on every read and write.
	 */
	private Context mContext;

	public StoredLocation(Context context) {
		mContext = context;
	}

	/**
	 * Returns null unless both coordinates are non-zero and city, temperature and icon are
	 * stored. A stored 0 counts as missing. Status may be null.
	 */
	public LastLocation getLastLocation() {
		LastLocation loc = null;
		double lon = getLongitudeParam();
		double latitude = getLatitudeParam();
		String city = getCityParam();
		String temp = getTemperature();
		String status = getStatus();
		String icon = getIcon();
		String locale = getLocale();
		// Each required field must be present. For example, longitude 0 with latitude 51.5 returns
		// null even when city, temperature and icon are stored. The locale is read here but never
		// required.
		if (lon != 0 && latitude != 0 && city != null && temp != null && icon != null) {

			new LastLocale(locale);
			loc = new LastLocation();
			loc.setLongitude(lon);
			loc.setLatitude(latitude);
			LastWeather weather = new LastWeather();
			weather.setCity(city);
			weather.setTemperature(temp);
			weather.setWeatherStatus(status);
			weather.setWeatherIcon(icon);
			loc.setWeather(weather);

		}
		return loc;

	}

	/**
	 * loc must be non-null. The city comes from loc itself, while temperature, status and icon
	 * come from its nested weather. When that weather is null, those three keys keep whatever was
	 * stored before.
	 */
	public void saveLastLocation(LastLocation loc) {
		setLongitudeParam(loc.getLongitude());
		setLatitudeParam(loc.getLatitude());
		setCityParam(loc.getCity());
		if (loc.getWeather() != null) {
			setTemperature(loc.getWeather().getTemperature());
			setStatus(loc.getWeather().getWeatherStatus());
			setIcon(loc.getWeather().getWeatherIcon());
		}
	}

	public void setLongitudeParam(double value) {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);

		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			// The value is narrowed to float, which keeps only about seven significant digits.
			ed.putFloat(PARAM_LONGITUDE, (float) value);
			ed.commit();
		}
	}

	public double getLongitudeParam() {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);

		double res = 0;
		if (sp != null) {
			// A missing key reads as 0, which getLastLocation treats as no location.
			res = sp.getFloat(PARAM_LONGITUDE, 0);
		}

		return res;
	}

	public void setLatitudeParam(double value) {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);

		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putFloat(PARAM_LATITUDE, (float) value);
			ed.commit();
		}
	}

	public double getLatitudeParam() {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);

		double res = 0;
		if (sp != null) {
			res = sp.getFloat(PARAM_LATITUDE, 0);
		}

		return res;
	}

	public void setCityParam(String value) {
		setStringValue(value, PARAM_CITY);
	}

	public String getCityParam() {
		return getStringValue(PARAM_CITY);

	}

	public void setTemperature(String value) {
		setStringValue(value, PARAM_TEMPERATURE);
	}

	public String getTemperature() {
		return getStringValue(PARAM_TEMPERATURE);
	}

	public void setStatus(String value) {
		setStringValue(value, PARAM_STATUS);
	}

	public String getStatus() {
		return getStringValue(PARAM_STATUS);
	}

	public void setIcon(String value) {
		setStringValue(value, PARAM_ICON);
	}

	public String getIcon() {
		return getStringValue(PARAM_ICON);
	}

	public void setLocale(String value) {
		setStringValue(value, PARAM_LOCALE);
	}

	public String getLocale() {
		return getStringValue(PARAM_LOCALE);
	}

	/**
	 * Shared writer for every string key. In SharedPreferences, putting a null string removes the
	 * key. commit blocks until the write finishes.
	 */
	public void setStringValue(String value, String param) {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);
		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(param, value);
			ed.commit();
		}
	}

	public String getStringValue(String param) {
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS, SHARED_PREFS_MODE);
		String str = "";

		if (sp != null) {
			// A missing key yields null, which getLastLocation treats as absent.
			str = sp.getString(param, null);

		}
		Log.i("weather", param + " getStringValue =" + str);
		return str;
	}
}
