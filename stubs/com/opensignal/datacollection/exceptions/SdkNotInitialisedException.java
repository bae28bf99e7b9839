package com.opensignal.datacollection.exceptions;

/**
 * Stand-in (the SDK is not served on Maven Central): thrown when data collection starts before
 * the SDK's onCreate.
 */
public class SdkNotInitialisedException extends Exception {
    public SdkNotInitialisedException(String message) {
        super(message);
    }
}
