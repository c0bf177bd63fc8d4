package com.quadania.mobileappsdk.utils;

import java.util.regex.Pattern;

/**
 * Pattern checks and splitting.
 */
public final class RegexUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegexUtils() {
    }

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    /**
     * Splits input around the regex; a null input gives an empty array.
     */
    public static String[] getSplits(String input, String regex) {
        if (input == null) {
            return new String[0];
        }
        return input.split(regex);
    }
}
