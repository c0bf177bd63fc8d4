/*
 * Writes messages to the Android log through one shared instance. Each level has a form that uses
 * the default tag and one that takes the caller's tag.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under the caller's tag, or "GiantSDK".
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        // Concatenating with "" turns a null message into the text "null".
        Log.d(TAG, "" + msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public void d(String tag, String where, String msg) {
        // The location comes first in the line: "load" and "done" give "load: done".
        Log.d(tag, where + ": " + msg);
    }

    public void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
