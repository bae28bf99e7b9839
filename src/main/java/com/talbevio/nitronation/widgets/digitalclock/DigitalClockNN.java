/*
 * Registers the inherited digital clock widget provider under this package without adding
 * behaviour.
 */
package com.talbevio.nitronation.widgets.digitalclock;

import com.talbevio.widgets.digitalclock.DigitalClockWidgetProvider;

public class DigitalClockNN extends DigitalClockWidgetProvider {
}
