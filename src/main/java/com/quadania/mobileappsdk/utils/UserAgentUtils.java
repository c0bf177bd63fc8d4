package com.quadania.mobileappsdk.utils;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * The SDK's part of the WebView user agent, appended to the platform's as is.
 */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** " ZTSDK/<sdk version>", with a leading space; the version is empty before the SDK exists. */
    public static String getUserAgent() {
        String version = "";
        IZTLibBase base = IZTLibBase.getInstance();
        if (base != null && base.getChannelSDKVersion() != null) {
            version = base.getChannelSDKVersion();
        }
        return " ZTSDK/" + version;
    }
}
