package com.quadania.mobileappsdk.xgplugin.api;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.Map;

/**
 * The push backend's addresses, on the host config.push.host of the game's configuration (read
 * when the push plug-in first asks for one, after the SDK has loaded its configuration).
 */
public class Api {

    public static final String PUSH_CONF = host() + "/push/conf";
    public static final String PUSH_REG = host() + "/push/reg";
    public static final String PUSH_BIND_ACCOUNT = host() + "/push/bind_account";
    public static final String PUSH_SET_TAG = host() + "/push/set_tag";
    public static final String PUSH_RECV_UPLOAD = host() + "/push/recv_upload";

    private static String host() {
        Map<String, String> userInfo = IZTLibBase.getUserInfo();
        String host = userInfo == null ? null : userInfo.get("config.push.host");
        return host == null ? "" : host;
    }
}
