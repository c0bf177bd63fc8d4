/*
 * Reads and writes the SDK's private preferences file, opening it by name on each call so callers
 * need only a Context.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. putPair stores a String, boolean, int, long or float (any other
 * value as its text); the getters answer "", false and 0 for a missing key.
 */
public class ZTSharedPrefs {
    private static final String PREFS_NAME = "zt_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putPair(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Null removes the key, so a later getString answers "".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings, and every type not matched above (a Double, for one), are stored as their
            // toString text.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, while the in-memory copy is updated at once, so
        // a read right after sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        try {
            return prefs(context).getString(key, "");
        } catch (ClassCastException e) {
            // A key stored under another type throws ClassCastException, and its value is given
            // back as text instead; for example, an int 5 reads as "5".
            return String.valueOf(prefs(context).getAll().get(key));
        }
    }

    public static boolean getBoolean(Context context, String key) {
        try {
            return prefs(context).getBoolean(key, false);
        } catch (ClassCastException e) {
            // A key of another type reads as the default, just like a missing key.
            return false;
        }
    }

    public static int getInt(Context context, String key) {
        try {
            return prefs(context).getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }
}
