/*
 * Renders a clock and news home-screen widget into a RemoteViews by drawing text as bitmaps with
 * custom fonts. It covers alarm, time, date, weather and a news story. Callers set the context and
 * locale through setContext and setLocale or onLanguageChanged, and stage data with prepareWeather
 * and prepareNews. After that, renderWidget lazily creates the fonts and runs each section in
 * turn. Rendered bitmaps live in fields so the next render can recycle them. The alarm and date
 * bitmaps are only rebuilt when their formatted text changes, while the time, city and weather
 * bitmaps are rebuilt on every call in which their section draws.
 */
package com.talbevio.nitronation.widgets.clocknews;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SupportedLocale;
import android.view.View;
import android.widget.RemoteViews;

import com.talbevio.Utils;
import com.talbevio.feedpresso.NewsItem;
import com.talbevio.feedpresso.NewsWebActivity;
import com.talbevio.graphics.font.FontBitmap;
import com.talbevio.graphics.font.FontType;
import com.talbevio.nitronation.R;
import com.talbevio.nitronation.widgets.clocknews.clock.AlarmUtils;
import com.talbevio.nitronation.widgets.clocknews.weather.LastLocation;
import com.talbevio.nitronation.widgets.clocknews.weather.LastWeather;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockNewsRenderer {

	/**
	 * Story shown in the news panel, set by prepareNews; while null, renderNews hides the panel.
	 */
	private NewsItem newsItem;
	/**
	 * Click action attached to both weather halves, supplied by prepareWeather.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Weather source used by renderWeather when no state string is set.
	 */
	private LastLocation lastLocation;

	/**
	 * Locale for every formatter, calendar and font bitmap; the formatters are built from it, so
	 * it must be set before rendering.
	 */
	private Locale curLocale;
	/**
	 * Fonts are created on the first renderWidget call; each one takes a display font path and
	 * then a consola path.
	 */
	private FontType baseFont;
	private FontType smallFont;
	private FontType robotoFont;
	/**
	 * Context read by the FontBitmap calls and by getAlarmFormat through getContext, separate from
	 * the context passed to the render methods.
	 */
	private Context context;

	// Alarm
	private Bitmap bitmapAlarmTime = null;
	/**
	 * Rebuilt on every renderTime call, after the previous one is recycled.
	 */
	private Bitmap bitmapTime = null;
	/**
	 * Cached until getDate returns a different string.
	 */
	private Bitmap bitmapDate = null;
	/**
	 * Drawable for the alarm icon, or 0 when no alarm is set.
	 */
	private int alarmIconRes = 0;
	/**
	 * Text behind the cached date and alarm bitmaps; null forces the next render to redraw them.
	 */
	private String prevDate = null;
	private String prevAlarmTime = null;

	// Weather
	private String currentStateString = null;

	/**
	 * Today's weather bitmaps, replaced on each render that has weather data.
	 */
	private Bitmap bitmapCity = null;
	private Bitmap bitmapDegreesToday = null;
	private Bitmap bitmapStatus = null;

	private Bitmap bitmapIcon = null;
	private Bitmap bitmapIconBg = null;

	/**
	 * First forecast day: weekday label, icon, temperature and background.
	 */
	private Bitmap bitmapTomorrowDay1;
	private Bitmap bitmapTomorrowIcon1;
	private Bitmap bitmapTomorrowDegrees1;
	private Bitmap bitmapTomorrowBg1;

	/**
	 * Second forecast day, same layout as the first.
	 */
	private Bitmap bitmapTomorrowDay2;
	private Bitmap bitmapTomorrowIcon2;
	private Bitmap bitmapTomorrowDegrees2;
	private Bitmap bitmapTomorrowBg2;

	private Bitmap bitmapNews = null;

	/**
	 * Stores the values for the next renderWidget call; nothing is drawn here.
	 */
	public void prepareWeather(String state, PendingIntent pendingIntent,
			LastLocation lastLocation) {
		this.currentStateString = state;
		this.pendingIntent = pendingIntent;
		this.lastLocation = lastLocation;
	}

	/**
	 * Stores the story for the next renderWidget call; null hides the news panel.
	 */
	public void prepareNews(NewsItem newsItem) {
		this.newsItem = newsItem;
	}

	/**
	 * Draws every section into rv, in this order: alarm, time, date, weather, news.
	 */
	public void renderWidget(Context context, RemoteViews rv) {
		Log.i("wdgt_clock_news", "renderWIdget ("
				+ System.currentTimeMillis() / 10000 + ")");

		// Font creation is deferred to the first render and reused after that.
		if (baseFont == null) {
			baseFont = new FontType("fonts/BankGothicCMdBT-Medium.otf",
					"fonts/consola.ttf");
		}
		if (smallFont == null) {
			smallFont = new FontType("fonts/SF Electrotome Oblique.ttf",
					"fonts/consola.ttf");
		}
		if (robotoFont == null) {
			robotoFont = new FontType("fonts/Roboto-Regular.ttf",
					"fonts/consola.ttf");
		}

		renderAlarm(context, rv);
		renderTime(context, rv);
		renderDate(context, rv);
		renderWeather(context, rv);
		renderNews(context, rv);
	}

	/**
	 * Shows the staged story, or hides the panel when there is no story or
	 * ClockNewsService.isHidden is set.
	 */
	private void renderNews(Context context, RemoteViews rv) {
		if (newsItem == null) {
			Log.i("wdgt_clock_news", "renderer renderNews news not ready!");
			hideNews(rv);
			return;
		}

		// A static flag on the service, so it applies to every renderer that reads it.
		if (ClockNewsService.isHidden) {
			Log.i("wdgt_clock_news", "renderer renderNews news hidden!");
			hideNews(rv);
			return;
		}

		showNews(rv);

		PendingIntent pIntent = getNewsIntent(context, newsItem);

		String title = newsItem.getTitle();
		rv.setTextViewText(R.id.widget_clock_news_entry_title, title);
		rv.setOnClickPendingIntent(R.id.widget_clock_news_click_overlay,
				pIntent);

		Bitmap bitmapNews;
		// The image depends on load state: a loaded item shows its drawable's bitmap (cast to
		// BitmapDrawable), an item still loading shows the feed logo, and any other item shows the
		// no-image placeholder.
		if (newsItem.isLoaded()) {
			bitmapNews = ((BitmapDrawable) newsItem.getImage()).getBitmap();
			rv.setImageViewBitmap(R.id.widget_clock_news_entry_image,
					bitmapNews);
		} else {
			if (!newsItem.isLoading()) {
				rv.setImageViewResource(R.id.widget_clock_news_entry_image,
						R.drawable.img_no_img);
			} else {
				rv.setImageViewResource(R.id.widget_clock_news_entry_image,
						R.drawable.feedpresso_logo);
			}
		}

		// Both buttons send broadcasts; their different actions keep the two PendingIntents apart
		// even though both use request code 0.
		rv.setOnClickPendingIntent(R.id.widget_clock_news_btn_next,
				getSelectNextItemPendingIntent(context));
		rv.setOnClickPendingIntent(R.id.widget_clock_news_btn_previous,
				getSelectPreviousItemPendingIntent(context));

	}

	/**
	 * FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent rather than creating a new
	 * one.
	 */
	private PendingIntent getSelectNextItemPendingIntent(Context context) {
		Intent intent = new Intent("com.talbevio.widget.clocknews.NEWS_ENTRY_NEXT_STORY");
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent getSelectPreviousItemPendingIntent(Context context) {
		Intent intent = new Intent("com.talbevio.widget.clocknews.NEWS_ENTRY_PREVIOUS_STORY");

		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent whose url and entryId
	 * extras are replaced on each render, so a tap opens the story currently shown.
	 */
	private PendingIntent getNewsIntent(Context context, NewsItem news) {
		Intent intent = new Intent(context, NewsWebActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("url", news.getLink());
		intent.putExtra("entryId", news.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return pi;
	}

	/**
	 * INVISIBLE keeps the panel's layout space, unlike GONE.
	 */
	private void hideNews(RemoteViews rv) {
		rv.setViewVisibility(R.id.widget_clock_news_panel, View.INVISIBLE);
	}

	private void showNews(RemoteViews rv) {
		rv.setViewVisibility(R.id.widget_clock_news_panel, View.VISIBLE);
	}

	// ALARM
	private void renderAlarm(Context context, RemoteViews rv) {
		Intent alarmClockIntent = AlarmUtils.getAlarmIntent(context);

		if (alarmClockIntent != null) {
			rv.setOnClickPendingIntent(R.id.WidgetClockNewsAlarm,
					PendingIntent.getActivity(context, 0, alarmClockIntent, 0));
		}

		String alarmTime = getAlarmTime(context);
		// A null prevAlarmTime, for example after onLanguageChanged, always forces a rebuild.
		if (prevAlarmTime == null || !prevAlarmTime.equals(alarmTime)) {
			Utils.recycleBitmap(bitmapAlarmTime);

			// An empty string means no upcoming alarm, so both the bitmap and the icon are
			// cleared.
			if (!TextUtils.isEmpty(alarmTime)) {
				int alarmTextSize = context.getResources().getInteger(
						R.integer.widget_clock_news_alarm);
				int alarmBorderSize = context.getResources().getInteger(
						R.integer.widget_clock_news_alarm_border);

				int alarmFontColor = context.getResources().getColor(
						R.color.widget_clock_news_alarm);

				int alarmBorderColor = context.getResources().getColor(
						R.color.widget_clock_news_alarm_border);

				bitmapAlarmTime = getBitmapAlarmTime(alarmTime, alarmFontColor,
						alarmTextSize, alarmBorderColor, alarmBorderSize);
				alarmIconRes = R.drawable.widget_dc_alarm_ico;
			} else {
				bitmapAlarmTime = null;

				alarmIconRes = 0;
			}

			prevAlarmTime = alarmTime;
		}

		// Applied on every call from the cached values, so the views are filled even when nothing
		// changed.
		rv.setImageViewResource(R.id.widget_clock_news_alarm_icon, alarmIconRes);
		rv.setImageViewBitmap(R.id.widget_clock_news_alarm_text,
				bitmapAlarmTime);

	}

	/**
	 * Draws the text in robotoFont using the field context and curLocale; only the color and size
	 * arguments reach FontBitmap.
	 */
	protected Bitmap getBitmapAlarmTime(String alarmTime, int fontColor,
			int fontSize, int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, alarmTime, fontColor,
				fontSize, robotoFont, curLocale);
	}

	/**
	 * Returns the next alarm as upper-cased text, or "" when none is found. API 21 and later read
	 * AlarmManager.getNextAlarmClock. Older versions parse the system NEXT_ALARM_FORMATTED string
	 * and re-format it in curLocale.
	 */
	protected String getAlarmTime(Context context) {
		String ret = "";
		if (Build.VERSION.SDK_INT >= 21) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			// A missing AlarmManager, a null clock info or an exception all leave this 0, which
			// yields "".
			long alarmTime = 0;
			if (am != null) {
				try {
					AlarmManager.AlarmClockInfo alarmClockInfo = am.getNextAlarmClock();
					if (alarmClockInfo != null) {
						alarmTime = alarmClockInfo.getTriggerTime();
					}
				} catch (Exception ex) {
					// ignore it
				}
			}

			// A trigger time at or before now is treated as no alarm.
			if (alarmTime > 0
					&& alarmTime > System.currentTimeMillis()) {
				String formatDayOfWeek = "EEE";
				SimpleDateFormat dateformat;

				// The time follows the device's 24-hour setting, as getAlarmFormat does. An alarm
				// at 19:05 on a Tuesday gives "07:05 PM TUE" in English once upper-cased.
				dateformat = new SimpleDateFormat(getAlarmFormat(curLocale).toPattern() + " "
						+ formatDayOfWeek, curLocale);
				ret = dateformat.format(new Date(alarmTime));
			}

		} else {
			// The string is split at its first space into a day name and a time, e.g. "Tue 7:05
			// PM" gives "Tue" and "7:05 PM".
			String alarm = Settings.System.getString(
					context.getContentResolver(),
					Settings.System.NEXT_ALARM_FORMATTED);
			Date datedayOfWeek;
			Date curTime = Calendar.getInstance(curLocale).getTime();
			if (!TextUtils.isEmpty(alarm)) {
				Locale systemLocale = SupportedLocale.getSystemLocale(context);
				String[] alarmParts = alarm.split(" ", 2);

				// The day name is tried in curLocale, then English, then the system locale; the
				// first successful parse wins.
				datedayOfWeek = getDateDayOfWeek(curLocale, alarmParts[0]); // try to find with current locale
				if (datedayOfWeek == null) {
					datedayOfWeek = getDateDayOfWeek(Locale.ENGLISH, alarmParts[0]);
				}
				if (datedayOfWeek == null) {
					datedayOfWeek = getDateDayOfWeek(systemLocale, alarmParts[0]);
				}

				// If no locale parses the day name, ret stays "".
				if (datedayOfWeek != null) {
					String formatDayOfWeek = "EEE";
					SimpleDateFormat newformatter = new SimpleDateFormat(
							formatDayOfWeek, curLocale);
					String s_dayOfweek = newformatter.format(datedayOfWeek);
					Date timeDate;
					String sTimeDate = "";

					timeDate = getTime(curLocale, alarmParts[1]); // try to find with current locale
					if (timeDate == null) {
						timeDate = getTime(Locale.ENGLISH, alarmParts[1]);
					}
					if (timeDate == null) {
						timeDate = getTime(systemLocale, alarmParts[1]);
					}
					// When the time cannot be parsed in any locale, the time part stays empty and
					// the weekday is still appended.
					if (timeDate != null) {
						SimpleDateFormat timeformat = getAlarmFormat(curLocale);
						sTimeDate = timeformat.format(timeDate);
					}
					ret = sTimeDate;

					boolean abbDay = true;
					// The weekday is dropped only for an alarm later today. At 07:00 on the parsed
					// weekday, an alarm at 07:30 gives "07:30 AM". An alarm at 06:30 (next week)
					// gives "06:30 AM TUE", with 12-hour format.
					if (datedayOfWeek.getDay() == curTime.getDay() && timeDate != null) {
						if (timeDate.getHours() > curTime.getHours()) {
							abbDay = false;
						} else if (timeDate.getHours() == curTime.getHours()
								&& timeDate.getMinutes() > curTime.getMinutes()) {
							abbDay = false;
						}
					}

					if (abbDay) {
						ret += " " + s_dayOfweek;
					}
				}
			}

		}
		return ret.toUpperCase();
	}

	/**
	 * Returns null when the name does not parse, so the caller can try the next locale.
	 */
	protected Date getDateDayOfWeek(Locale locale, String dayName) {
		Date datedayOfWeek = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"EEE", locale);
			datedayOfWeek = formatter.parse(dayName);
		} catch (Exception e) {
		}

		return datedayOfWeek;
	}

	/**
	 * Parses with the same 24-hour or 12-hour pattern used for display; null on failure lets the
	 * caller fall back to another locale.
	 */
	protected Date getTime(Locale locale, String time) {
		SimpleDateFormat timeformat = getAlarmFormat(locale);
		Date timeDate = null;
		try {
			timeDate = timeformat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeDate;
	}

	/**
	 * Follows the device's 24-hour setting through the field context: 19:05 formats as "19:05" in
	 * 24-hour mode and "07:05 PM" otherwise.
	 */
	protected SimpleDateFormat getAlarmFormat(Locale locale) {
		SimpleDateFormat timeformat;
		if (!android.text.format.DateFormat.is24HourFormat(getContext())) {
			timeformat = new SimpleDateFormat("hh:mm aa", locale);
		} else {
			timeformat = new SimpleDateFormat("HH:mm", locale);
		}
		return timeformat;
	}

	/**
	 * Rebuilds the time bitmap on every call, since the minute changes between renders.
	 */
	private void renderTime(Context context, RemoteViews rv) {
		Utils.recycleBitmap(bitmapTime);

		int timeFontColor = context.getResources().getColor(
				R.color.widget_clock_news_time);

		int timeBorderColor = context.getResources().getColor(
				R.color.widget_clock_news_time_border);
		int timeTextSize = context.getResources().getInteger(
				R.integer.widget_clock_news_time);
		int timeTextBorderSize = context.getResources().getInteger(
				R.integer.widget_clock_news_time_border);

		String time = getTime(context);

		// Only the 12-hour pattern contains a space, as in "07:05 PM", so the longer text gets the
		// smaller size from widget_clock_news_time_small.
		if (time.contains(" ")) {
			timeTextSize = context.getResources().getInteger(
					R.integer.widget_clock_news_time_small);
		}

		bitmapTime = getBitmapTime(time, timeFontColor, timeTextSize,
				timeBorderColor, timeTextBorderSize);

		rv.setImageViewBitmap(R.id.widget_clock_news_time_text, bitmapTime);

	}

	/**
	 * Same pattern choice as getAlarmFormat, but it uses the context passed in and formats the
	 * current time.
	 */
	protected String getTime(Context context) {

		SimpleDateFormat timeformat;
		if (!android.text.format.DateFormat.is24HourFormat(context)) {
			timeformat = new SimpleDateFormat("hh:mm aa", curLocale);
		} else {
			timeformat = new SimpleDateFormat("HH:mm", curLocale);
		}
		String time = timeformat.format(Calendar.getInstance(curLocale)
				.getTime());

		return time;
	}

	protected Bitmap getBitmapTime(String text, int fontColor,
			int fontSize, int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor,
				fontSize, baseFont, curLocale);
	}

	/**
	 * Rebuilds the date bitmap only when the formatted date differs from prevDate.
	 */
	private void renderDate(Context context, RemoteViews rv) {
		String curDate = getDate(context);
		if (prevDate == null || !prevDate.equals(curDate)) {
			// prevDate is updated before the bitmap is drawn, so the next call compares against
			// this date.
			prevDate = curDate;

			Utils.recycleBitmap(bitmapDate);

			int dateTextSize = context.getResources().getInteger(
					R.integer.widget_clock_news_date);
			int dateBorderSize = context.getResources().getInteger(
					R.integer.widget_clock_news_date_border);

			int dateFontColor = context.getResources().getColor(
					R.color.widget_clock_news_date);

			int dateBorderColor = context.getResources().getColor(
					R.color.widget_clock_news_date_border);

			bitmapDate = getBitmapDate(curDate, dateFontColor, dateTextSize,
					dateBorderColor, dateBorderSize);
		}

		rv.setImageViewBitmap(R.id.widget_clock_news_date_text, bitmapDate);

	}

	/**
	 * The pattern gives the abbreviated weekday, the full stand-alone month name and a two-digit
	 * day (day 5 shows as 05), all upper-cased.
	 */
	protected String getDate(Context context) {

		SimpleDateFormat dateformat;
		String formatDate = "EEE, LLLL dd";
		dateformat = new SimpleDateFormat(formatDate, curLocale);
		String date = dateformat.format(Calendar.getInstance(curLocale)
				.getTime());

		return date.toUpperCase();
	}

	protected Bitmap getBitmapDate(String text, int fontColor,
			int fontSize, int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor,
				fontSize, robotoFont, curLocale);
	}

	// Weather
	private void renderWeather(Context context, RemoteViews rv) {
		rv.setOnClickPendingIntent(R.id.WidgetClockNewsWeatherLeft,
				pendingIntent);
		rv.setOnClickPendingIntent(R.id.WidgetClockNewsWeatherRight,
				pendingIntent);

		if (this.currentStateString != null) {
			Utils.recycleBitmap(bitmapCity);

			int cityTextSize = context.getResources().getInteger(
					R.integer.widget_clock_news_city);
			int cityBorderSize = context.getResources().getInteger(
					R.integer.widget_clock_news_city_border);

			int cityTextColor = context.getResources().getColor(
					R.color.widget_clock_news_city);
			int cityBorderColor = context.getResources().getColor(
					R.color.widget_clock_news_city_border);

			bitmapCity = getBitmapCity(currentStateString.toUpperCase(),
					cityTextColor, cityTextSize, cityBorderColor,
					cityBorderSize);

			rv.setImageViewBitmap(R.id.widget_clock_news_city, bitmapCity);
		} else {
			if (lastLocation != null && lastLocation.getWeather() != null) {
				Utils.recycleBitmap(bitmapStatus);
				Utils.recycleBitmap(bitmapCity);

				int cityTextSize = context.getResources().getInteger(
						R.integer.widget_clock_news_city);
				int cityBorderSize = context.getResources().getInteger(
						R.integer.widget_clock_news_city_border);

				int cityTextColor = context.getResources().getColor(
						R.color.widget_clock_news_city);
				int cityBorderColor = context.getResources().getColor(
						R.color.widget_clock_news_city_border);

				bitmapCity = getBitmapCity(lastLocation.getCity().toUpperCase(),
						cityTextColor, cityTextSize, cityBorderColor,
						cityBorderSize);
				rv.setImageViewBitmap(R.id.widget_clock_news_city, bitmapCity);

				// Chooses the day or night highlight background for today from the current hour.
				String timeDate = getTimeDate(); // "day" or "night"

				// Today weather parameters
				Utils.recycleBitmap(bitmapIcon);
				Utils.recycleBitmap(bitmapIconBg);

				LastWeather lastWeather = lastLocation.getWeather();

				String icon = lastWeather.getWeatherIcon();

				// A null or blank icon code falls back to "02d", so a drawable name can always be
				// built.
				if (icon == null || icon.trim().equals("")) {
					icon = "02d";
				}

				// Resolves the drawable by name, so the icon code must match a drawable named
				// widget_weather_ plus that code.
				int resId = context.getResources().getIdentifier(
						"widget_weather_" + icon, "drawable",
						context.getPackageName());

				int resIdBg = context.getResources().getIdentifier(
						"widget_weather_hl_" + timeDate, "drawable",
						context.getPackageName());

				// Today's images are drawn at half size, e.g. 200x200 becomes 100x100; the
				// forecast uses a quarter.
				bitmapIcon = getScaledBitmapById(context, resId, 0.5f);
				bitmapIconBg = getScaledBitmapById(context, resIdBg, 0.5f);

				rv.setImageViewBitmap(R.id.widget_clock_news_today_bg,
						bitmapIconBg);
				rv.setImageViewBitmap(R.id.widget_clock_news_today_icon,
						bitmapIcon);

				// Degrees today
				Utils.recycleBitmap(bitmapDegreesToday);
				String weatherDegree = lastWeather.getTemperature();
				// An empty temperature is replaced by a fixed zero reading so an empty string is
				// not rendered.
				if (weatherDegree.equals("")) {
					weatherDegree = "0" + (char) 0x00B0 + "C";
				}

				int degreesTodayTextSize = context.getResources().getInteger(
						R.integer.widget_clock_news_degrees_today);
				int degreesTodayBorderSize = context
						.getResources()
						.getInteger(
								R.integer.widget_clock_news_degrees_today_border);

				int degreesTodayTextColor = context.getResources().getColor(
						R.color.widget_clock_news_degrees_today);
				int degreesTodayBorderColor = context
						.getResources()
						.getColor(
								R.color.widget_clock_news_degrees_today_border);

				bitmapDegreesToday = getBitmapDegreesToday(weatherDegree,
						degreesTodayTextColor, degreesTodayTextSize,
						degreesTodayBorderColor, degreesTodayBorderSize);
				rv.setImageViewBitmap(R.id.widget_clock_news_degrees_today,
						bitmapDegreesToday);

				// Status
				Utils.recycleBitmap(bitmapStatus);

				int statusTextSize = context.getResources().getInteger(
						R.integer.widget_clock_news_status);
				int statusBorderSize = context.getResources().getInteger(
						R.integer.widget_clock_news_status_border);

				int statusTextColor = context.getResources().getColor(
						R.color.widget_clock_news_status);
				int statusBorderColor = context.getResources().getColor(
						R.color.widget_clock_news_status_border);

				bitmapStatus = getBitmapStatus(lastWeather.getWeatherStatus()
						.toUpperCase(), statusTextColor, statusTextSize,
						statusBorderColor, statusBorderSize);
				rv.setImageViewBitmap(R.id.widget_clock_news_status,
						bitmapStatus);

				// Tomorrow
				Utils.recycleBitmap(bitmapTomorrowDay1);
				Utils.recycleBitmap(bitmapTomorrowDegrees1);
				Utils.recycleBitmap(bitmapTomorrowIcon1);
				Utils.recycleBitmap(bitmapTomorrowBg1);

				String degrees1 = lastWeather.getTemperature1();
				if (degrees1.equals("")) {
					degrees1 = "0" + (char) 0x00B0 + "C";
				}

				String icon1 = lastWeather.getWeatherIcon1();

				if (icon1 == null || icon1.trim().equals("")) {
					icon1 = "02d";
				}

				int resId1 = context.getResources().getIdentifier(
						"widget_weather_" + icon1, "drawable",
						context.getPackageName());

				// The forecast background always uses the day variant, whatever the current hour.
				int resIdBg1 = context.getResources().getIdentifier(
						"widget_weather_hl_" + "day", "drawable",
						context.getPackageName());

				int tomorrowTextSize = context.getResources().getInteger(
						R.integer.widget_clock_news_tomorrow);
				int tomorrowBorderSize = context.getResources().getInteger(
						R.integer.widget_clock_news_tomorrow_border);

				int tomorrowTextColor = context.getResources().getColor(
						R.color.widget_clock_news_tomorrow);
				int tomorrowBorderColor = context.getResources().getColor(
						R.color.widget_clock_news_tomorrow_border);

				bitmapTomorrowIcon1 = getScaledBitmapById(context, resId1,
						0.25f);
				bitmapTomorrowBg1 = getScaledBitmapById(context, resIdBg1,
						0.25f);
				// getTomorrowDay(1) labels the first forecast slot with tomorrow's upper-cased
				// weekday.
				bitmapTomorrowDay1 = getBitmapTomorrow(getTomorrowDay(1),
						tomorrowTextColor, tomorrowTextSize,
						tomorrowBorderColor, tomorrowBorderSize);
				bitmapTomorrowDegrees1 = getBitmapTomorrow(degrees1,
						tomorrowTextColor, tomorrowTextSize,
						tomorrowBorderColor, tomorrowBorderSize);

				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow1_day,
						bitmapTomorrowDay1);
				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow1_icon,
						bitmapTomorrowIcon1);
				rv.setImageViewBitmap(
						R.id.widget_clock_news_tomorrow1_degrees,
						bitmapTomorrowDegrees1);
				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow1_bg,
						bitmapTomorrowBg1);

				// Day after tomorrow
				Utils.recycleBitmap(bitmapTomorrowDay2);
				Utils.recycleBitmap(bitmapTomorrowDegrees2);
				Utils.recycleBitmap(bitmapTomorrowIcon2);
				Utils.recycleBitmap(bitmapTomorrowBg2);

				String degrees2 = lastWeather.getTemperature2();
				if (degrees2.equals("")) {
					degrees2 = "0" + (char) 0x00B0 + "C";
				}

				String icon2 = lastWeather.getWeatherIcon2();

				if (icon2 == null || icon2.trim().equals("")) {
					icon2 = "02d";
				}

				int resId2 = context.getResources().getIdentifier(
						"widget_weather_" + icon2, "drawable",
						context.getPackageName());

				int resIdBg2 = context.getResources().getIdentifier(
						"widget_weather_hl_" + "day", "drawable",
						context.getPackageName());

				bitmapTomorrowIcon2 = getScaledBitmapById(context, resId2,
						0.25f);
				bitmapTomorrowBg2 = getScaledBitmapById(context, resIdBg2,
						0.25f);
				// getTomorrowDay(2) gives the weekday two days ahead.
				bitmapTomorrowDay2 = getBitmapTomorrow(getTomorrowDay(2),
						tomorrowTextColor, tomorrowTextSize,
						tomorrowBorderColor, tomorrowBorderSize);
				bitmapTomorrowDegrees2 = getBitmapTomorrow(degrees2,
						tomorrowTextColor, tomorrowTextSize,
						tomorrowBorderColor, tomorrowBorderSize);

				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow2_day,
						bitmapTomorrowDay2);
				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow2_icon,
						bitmapTomorrowIcon2);
				rv.setImageViewBitmap(
						R.id.widget_clock_news_tomorrow2_degrees,
						bitmapTomorrowDegrees2);
				rv.setImageViewBitmap(R.id.widget_clock_news_tomorrow2_bg,
						bitmapTomorrowBg2);
			}
		}
	}

	/**
	 * Returns "day" for hours 6 through 18 inclusive on the 24-hour clock, and "night" otherwise.
	 * For example, 18:59 gives hour 18 and "day", 19:00 gives "night", and 05:59 gives "night".
	 */
	protected String getTimeDate() {
		SimpleDateFormat dateformat;
		String formatDate = "H";
		dateformat = new SimpleDateFormat(formatDate, curLocale);
		Calendar calendar = Calendar.getInstance(curLocale);
		String time = dateformat.format(calendar.getTime());

		int hours = Integer.parseInt(time);

		return (hours <= 18 && hours >= 6) ? "day" : "night";
	}

	/**
	 * Calendar.add rolls over month and year boundaries, so day 2 on a Friday gives "SUN" in
	 * English.
	 */
	protected String getTomorrowDay(int day) {
		SimpleDateFormat dateformat;
		String formatDate = "EEE";
		dateformat = new SimpleDateFormat(formatDate, curLocale);
		Calendar calendar = Calendar.getInstance(curLocale);
		calendar.add(Calendar.DATE, day);
		String date = dateformat.format(calendar.getTime());

		return date.toUpperCase();
	}

	protected Bitmap getBitmapTomorrow(String text, int fontColor,
			int fontSize, int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor, fontSize,
				robotoFont, curLocale);
	}

	/**
	 * Returns null when the resource does not decode. Scaled sizes are truncated by the int cast,
	 * e.g. 101 * 0.5 gives 50.
	 */
	protected Bitmap getScaledBitmapById(Context context, int resId, float scale) {
		Bitmap bitmap = null;

		Bitmap bitmapSrc = BitmapFactory
				.decodeResource(context.getResources(), resId);
		if (bitmapSrc != null) {
			bitmap = Bitmap.createScaledBitmap(bitmapSrc,
					(int) (bitmapSrc.getWidth() * scale),
					(int) (bitmapSrc.getHeight() * scale), true);
		}

		return bitmap;
	}

	protected Bitmap getBitmapStatus(String text, int fontColor, int fontSize,
			int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor, fontSize,
				robotoFont, curLocale);
	}

	protected Bitmap getBitmapCity(String text, int fontColor, int fontSize,
			int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor, fontSize,
				robotoFont, curLocale);
	}

	protected Bitmap getBitmapDegreesToday(String text, int fontColor,
			int fontSize, int borderColor, int borderSize) {
		return FontBitmap.getFontBitmap(context, text, fontColor, fontSize,
				robotoFont, curLocale);
	}

	/**
	 * Recycles the time, alarm and date bitmaps through Utils.recycleBitmap.
	 */
	public void onDestroyed() {
		Utils.recycleBitmap(bitmapTime);
		Utils.recycleBitmap(bitmapAlarmTime);
		Utils.recycleBitmap(bitmapDate);
	}

	/**
	 * Clearing both cache keys makes the next render redraw the alarm and date in the new locale.
	 * setLocale alone keeps the cached text until it changes.
	 */
	public void onLanguageChanged(Locale newLocale) {
		curLocale = newLocale;
		prevAlarmTime = null;
		prevDate = null;
	}

	/**
	 * Changes only the locale, leaving the cached alarm and date bitmaps in place.
	 */
	public void setLocale(Locale newLocale) {
		curLocale = newLocale;
	}

	/**
	 * Must be called before rendering, because the bitmap helpers and getAlarmFormat read this
	 * field.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
