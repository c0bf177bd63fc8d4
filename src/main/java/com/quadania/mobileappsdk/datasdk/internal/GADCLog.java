/*
 * Writes the data SDK's debug and info messages under one tag, optionally with a throwable whose
 * stack trace the log shows.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

public class GADCLog {
    private static final String TAG = "GiantSdkDC";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Throwable e, String msg) {
        Log.d(TAG, msg, e);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
