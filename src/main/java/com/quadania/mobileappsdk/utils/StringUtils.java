package com.quadania.mobileappsdk.utils;

/**
 * Null-safe text helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The text itself, or "" for null. */
    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }
}
