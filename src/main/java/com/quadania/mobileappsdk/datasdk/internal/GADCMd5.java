package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GADCMd5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the parameters as "key=value" pairs sorted by key and joined with "&". */
    public static String sign(Map<String, String> params) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            pairs.add(entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue()));
        }
        return md5(TextUtils.join("&", pairs));
    }
}
