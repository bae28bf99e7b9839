package com.google.android.gms.common;

/**
 * Stand-in for Play services' status codes (not served on Maven Central): the two that the
 * availability check answers.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
