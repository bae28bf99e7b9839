package com.talbevio.nitronation.widgets.clocknews.weather;

/**
 * The weather of one city: today's temperature ("12°C"), status text and icon code ("10d"), and
 * the temperature and icon of tomorrow (1) and the day after (2). Unset texts read as "".
 */
public class LastWeather {

	private String mCity = "";
	private String mTemperature = "";
	private String mWeatherStatus = "";
	private String mWeatherIcon = "";
	private String mTemperature1 = "";
	private String mWeatherIcon1 = "";
	private String mTemperature2 = "";
	private String mWeatherIcon2 = "";

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * True when a city and today's temperature are known.
	 */
	public boolean isNotEmpty() {
		return !mCity.isEmpty() && !mTemperature.isEmpty();
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = text(city);
	}

	public String getTemperature() {
		return mTemperature;
	}

	public void setTemperature(String temperature) {
		mTemperature = text(temperature);
	}

	public String getWeatherStatus() {
		return mWeatherStatus;
	}

	public void setWeatherStatus(String status) {
		mWeatherStatus = text(status);
	}

	public String getWeatherIcon() {
		return mWeatherIcon;
	}

	public void setWeatherIcon(String icon) {
		mWeatherIcon = text(icon);
	}

	public String getTemperature1() {
		return mTemperature1;
	}

	public void setTemperature1(String temperature) {
		mTemperature1 = text(temperature);
	}

	public String getWeatherIcon1() {
		return mWeatherIcon1;
	}

	public void setWeatherIcon1(String icon) {
		mWeatherIcon1 = text(icon);
	}

	public String getTemperature2() {
		return mTemperature2;
	}

	public void setTemperature2(String temperature) {
		mTemperature2 = text(temperature);
	}

	public String getWeatherIcon2() {
		return mWeatherIcon2;
	}

	public void setWeatherIcon2(String icon) {
		mWeatherIcon2 = text(icon);
	}
}
