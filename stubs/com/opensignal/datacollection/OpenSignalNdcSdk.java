package com.opensignal.datacollection;

import android.content.Context;
import android.util.Log;

import com.opensignal.datacollection.exceptions.SdkNotInitialisedException;

/**
 * Stand-in for the network-measurement SDK, which is not served on Maven Central: it keeps the
 * start-up order that the app must follow and logs each step, and measures nothing.
 */
public class OpenSignalNdcSdk {

    private static final String TAG = "OpenSignalNdcSdk";

    private static Context sContext;

    public static void onCreate(Context context) {
        sContext = context;
        Log.i(TAG, "onCreate");
    }

    public static void startDataCollection() throws SdkNotInitialisedException {
        if (sContext == null) {
            throw new SdkNotInitialisedException("onCreate must be called before startDataCollection");
        }
        Log.i(TAG, "startDataCollection");
    }

    public static void initProcess(Context context) {
        Log.i(TAG, "initProcess");
    }
}
