/*
 * Widget provider that uses ClockNewsProvider's behaviour unchanged.
 */
package com.talbevio.nitronation.widgets.clocknews;

public class ClockNewsNN extends ClockNewsProvider {
    
}
