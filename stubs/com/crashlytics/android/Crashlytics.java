package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which is not served on Maven Central: a kit object handed to
 * Fabric.with, with no reporting.
 */
public class Crashlytics {
}
