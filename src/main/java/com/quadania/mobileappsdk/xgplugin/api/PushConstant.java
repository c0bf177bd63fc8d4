/*
 * Holds the request parameter key names shared by the push requests, the fixed company value sent
 * with them, and a class-name string for the OPPO plugin.
 */
package com.quadania.mobileappsdk.xgplugin.api;

/**
 *
 * 推送常量
 *
 */
public class PushConstant {

    /**
     * A fully qualified class name held as a plain string.
     */
    public static final String PLUGIN_PUSH_OPPO = "com.quadania.mobileappsdk.xgplugin.oppo.ZTXGOppo";

    /**
     * These keys are not final, so any code can reassign them and change every later request.
     */
    public static String GAME_ID = "game_id";
    public static String DEVICE_TOKEN = "devicetoken";
    public static String VERSION = "version";
    public static String CHANNEL_ID = "channel_id";
    public static String OS = "os";
    public static String TOKEN = "token";
    public static String TAG = "tag";
    public static String IMEI = "imei";
    public static String RECV_TYPE = "recv_type";
    public static String PUSH_ID = "push_id";
    public static String OPENID = "openid";
    public static String PACKAGE = "package";
    public static String COMPANY = "company";
    public static final String COMPANY_VALUE = "getui";
}
