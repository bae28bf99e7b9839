/*
 * Builds a query from the execute arguments and fetches JSON from the base URL with Utils.httpGet
 * in the background. It copies up to three entries of the days array into a LastWeather, and
 * onPostExecute hands the result to the listener on the main thread. The base URL is read once, in
 * the constructor, from the launcher's context. Any exception while fetching or parsing ends in
 * null, including a missing city or an empty days array.
 */
package com.talbevio.nitronation.widgets.clocknews.weather;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevio.Utils;
import com.talbevio.launcher.LauncherAppState;
import com.talbevio.nitronation.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the weather service (the weather_api_url setting) for today's weather and the next two
 * days, in degrees Celsius. Executed with (city, language) or (latitude, longitude, language);
 * the listener gets the weather, or null when the service could not be reached or did not know
 * the place.
 */
public class GetWeatherTask extends AsyncTask<String, Void, LastWeather> {

	public interface WeatherListener {
		void weatherInfoReceived(LastWeather weather);
	}

	private WeatherListener mListener;
	private final String mBaseUrl;

	public GetWeatherTask() {
		Context context = LauncherAppState.getContext();
		mBaseUrl = context == null ? null : context.getString(R.string.weather_api_url);
	}

	public void setWeatherListener(WeatherListener listener) {
		mListener = listener;
	}

	@Override
	protected LastWeather doInBackground(String... params) {
		try {
			// Three or more arguments mean coordinates, fewer mean a city: ("Paris", "fr") gives
			// "q=Paris&lang=fr".
			String query = params.length >= 3
					? "lat=" + enc(params[0]) + "&lon=" + enc(params[1]) + "&lang=" + enc(params[2])
					: "q=" + enc(params[0]) + "&lang=" + enc(params[1]);
			JSONObject json = new JSONObject(Utils.httpGet(mBaseUrl + "?" + query));
			JSONArray days = json.getJSONArray("days");
			LastWeather weather = new LastWeather();
			weather.setCity(json.getString("city"));
			// The first day is required: an empty array throws here and the task yields null.
			JSONObject today = days.getJSONObject(0);
			weather.setTemperature(degrees(today));
			weather.setWeatherStatus(today.optString("status"));
			weather.setWeatherIcon(today.optString("icon"));
			// Later days are optional: with two entries the day-after fields stay "".
			if (days.length() > 1) {
				weather.setTemperature1(degrees(days.getJSONObject(1)));
				weather.setWeatherIcon1(days.getJSONObject(1).optString("icon"));
			}
			if (days.length() > 2) {
				weather.setTemperature2(degrees(days.getJSONObject(2)));
				weather.setWeatherIcon2(days.getJSONObject(2).optString("icon"));
			}
			return weather;
		} catch (Exception e) {
			Log.e("weather", "weather request failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(LastWeather weather) {
		// With no listener set, the result is dropped.
		if (mListener != null) {
			mListener.weatherInfoReceived(weather);
		}
	}

	private static String degrees(JSONObject day) throws Exception {
		// Rounds to whole degrees: 12.5 gives "13°C".
		return Math.round(day.getDouble("temp")) + "\u00B0C";
	}

	private static String enc(String value) throws Exception {
		// A null argument becomes an empty value, such as "lang=".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
