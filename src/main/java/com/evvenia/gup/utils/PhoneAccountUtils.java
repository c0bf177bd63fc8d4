package com.evvenia.gup.utils;

import android.text.TextUtils;

/**
 * Display helpers for phone-number accounts.
 */
public class PhoneAccountUtils {

    /**
     * Masks the middle of a phone number for display, keeping the first 3 and the last 4 digits:
     * "13812345678" becomes "138****5678". Numbers shorter than 8 characters are shown as given.
     */
    public static String getFormatPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 8) {
            return phoneNum;
        }
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4);
    }
}
