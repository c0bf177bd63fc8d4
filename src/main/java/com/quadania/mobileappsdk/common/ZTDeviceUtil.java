package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identity and sizes for the requests' headers and parameters.
 */
public class ZTDeviceUtil {
    private static final String UDID_KEY = "zt_device_udid";

    /**
     * The device's lasting id: ANDROID_ID when the device has one, else a random UUID kept in the
     * SDK's preferences.
     */
    public static String getDeviceUdid(Context context) {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        udid = ZTSharedPrefs.getString(context, UDID_KEY);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            ZTSharedPrefs.putPair(context, UDID_KEY, udid);
        }
        return udid;
    }

    /** The MAC address of wlan0 (or the first interface that has one), "02:00:00:00:00:00" when hidden. */
    public static String getMacAddr() {
        try {
            String found = null;
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    return sb.toString();
                }
                if (found == null) {
                    found = sb.toString();
                }
            }
            if (found != null) {
                return found;
            }
        } catch (Throwable e) {
            // no interface readable
        }
        return "02:00:00:00:00:00";
    }

    public static String getTotalMemoryFormat(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.totalMem);
    }

    /** Free bytes of the internal data partition. */
    public static long getAvailableInternalStorgeSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** Free bytes of the external storage, 0 when it is not mounted. */
    public static long getAvailableExternalStorgeSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** The X-CLIENT-INFO header: SDK version, device id, OS version, model and MAC, as JSON. */
    public static String getClientInfo() {
        JSONObject info = new JSONObject();
        try {
            IZTLibBase base = IZTLibBase.getInstance();
            info.put("sdk_version", base == null ? "" : base.getChannelSDKVersion());
            info.put("device_udid", base == null || base.getContext() == null ? "" : getDeviceUdid(base.getContext()));
            info.put("os_version", "android/" + Build.VERSION.RELEASE);
            info.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            info.put("mac", getMacAddr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
