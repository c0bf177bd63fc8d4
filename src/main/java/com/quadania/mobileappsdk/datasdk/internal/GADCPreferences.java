package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The data SDK's stored values. Internal ones live in the app's preferences; external ones in a
 * folder of the shared storage, so they outlive a reinstall.
 */
public class GADCPreferences {
    private static final String PREFS = "gadc_prefs";
    private static final String KEY_APP_LIST_TIME = "applisttime";
    private static final String KEY_APP_UNID = "appunid";
    private static final String KEY_CHANNEL_JSON = "channeljson";

    /** The game id the SDK was started with. */
    public static String getAppId(Context context) {
        String appId = getUserInfo("game_id");
        return appId == null ? "" : appId;
    }

    /** A value of the game's configuration (IZTLibBase.getUserInfo()), or null. */
    public static String getUserInfo(String key) {
        Map<String, String> userInfo = IZTLibBase.getUserInfo();
        return userInfo == null ? null : userInfo.get(key);
    }

    public static String getZTSharedPrefs(Context context, String key) {
        return ZTSharedPrefs.getString(context, key);
    }

    public static void setZTSharedPrefs(Context context, String key, String value) {
        ZTSharedPrefs.putPair(context, key, value);
    }

    /** When the installed-app list was last sent, from shared storage; 0 when none. */
    public static long getAppListTime(Context context) {
        try {
            return Long.parseLong(readExternal(context, KEY_APP_LIST_TIME));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void saveAppListTime(Context context, String time) {
        writeExternal(context, KEY_APP_LIST_TIME, time);
    }

    public static long getAppListTimeInternal(Context context) {
        return prefs(context).getLong(KEY_APP_LIST_TIME, 0);
    }

    public static void saveAppListTimeInternal(Context context, long time) {
        prefs(context).edit().putLong(KEY_APP_LIST_TIME, time).apply();
    }

    /** The app install id kept in shared storage; "" when none. */
    public static String getAppUnid(Context context) {
        return readExternal(context, KEY_APP_UNID);
    }

    public static void saveAppUnid(Context context, String appUnid) {
        writeExternal(context, KEY_APP_UNID, appUnid);
    }

    public static boolean hasAppUnidInternal(Context context) {
        return !TextUtils.isEmpty(getAppUnidInternal(context));
    }

    public static String getAppUnidInternal(Context context) {
        return prefs(context).getString(KEY_APP_UNID, "");
    }

    public static void saveAppUnidInternal(Context context, String appUnid) {
        prefs(context).edit().putString(KEY_APP_UNID, appUnid).apply();
    }

    /** The attribution ids of the data plug-in, as JSON. */
    public static void saveChannelJson(Context context, String json) {
        prefs(context).edit().putString(KEY_CHANNEL_JSON, json).apply();
    }

    /**
     * The OAID comes from the domestic MSA SDK, which this overseas edition does not carry, so
     * there is none.
     */
    public static String getOAId(Context context) {
        return "";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File externalFile(Context context, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".gadc/" + context.getPackageName());
        return new File(dir, name);
    }

    private static String readExternal(Context context, String name) {
        return ZTGiantTools.readFromSDCard(".gadc/" + context.getPackageName() + "/" + name).trim();
    }

    private static void writeExternal(Context context, String name, String value) {
        File file = externalFile(context, name);
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(value.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            GADCLog.d(e, "cannot write " + file);
        }
    }
}
