package com.quadania.mobileappsdk.common;

/**
 * Shared constants. The server addresses come from the game's configuration
 * (assets/ztsdk_config.properties, loaded into IZTLibBase.getUserInfo() when the app starts).
 */
public class ZTConsts {

    public static class Config {
        /** The account API host, used as "https://" + host. */
        public static final String CONFIG_SDK_API_GIANT_HOST = config("config.sdk_api_giant_host");
        /** The base URL of the channel login, with its scheme. */
        public static final String CONFIG_V4_LOGIN_URL = config("config.v4_login_url");
        /** The Host header of the channel login. */
        public static final String CONFIG_V4_LOGIN_HOST = config("config.v4_login_host");
        /** The base URL of the order service, with its scheme. */
        public static final String CONFIG_V4_CREATE_ORDER_URL = config("config.v4_create_order_url");
        /** The Host header of the order service. */
        public static final String CONFIG_V4_CREATE_ORDER_HOST = config("config.v4_create_order_host");

        private static String config(String key) {
            String value = IZTLibBase.getUserInfo().get(key);
            return value == null ? "" : value;
        }
    }

    public static class SharePreferenceParams {
        /** The preference holding the language tag the player chose for the SDK's screens. */
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        /** The Chinese language tag, the default. */
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
    }
}
