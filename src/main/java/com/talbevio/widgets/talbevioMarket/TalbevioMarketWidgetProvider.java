package com.talbevio.widgets.talbevioMarket;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the market widget; a theme draws its title and picks what a tap opens.
 */
public class TalbevioMarketWidgetProvider extends AppWidgetProvider {
}
