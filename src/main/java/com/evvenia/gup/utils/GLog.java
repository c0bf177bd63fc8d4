package com.evvenia.gup.utils;

import android.util.Log;

/**
 * The SDK's log. Messages without a tag go under TAG.
 */
public class GLog {
    private static final String TAG = "GiantSDK";
    /** SharedPreferences key under which debug mode records that every log is wanted */
    private static final String LOG_ALL = "giant_log_all";

    public static String getLogAll() {
        return LOG_ALL;
    }

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
