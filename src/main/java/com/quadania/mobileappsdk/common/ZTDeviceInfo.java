package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts the requests carry: model, device id, MAC and IP address.
 */
public class ZTDeviceInfo {
    private static final ZTDeviceInfo INSTANCE = new ZTDeviceInfo();

    public static ZTDeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The device id apps may read (ANDROID_ID, the IMEI being closed to them), or "". */
    public String getDeviceId() {
        IZTLibBase base = IZTLibBase.getInstance();
        Context context = base == null ? null : base.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getAppMac() {
        return ZTDeviceUtil.getMacAddr();
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "". */
    public String getAppIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no interface readable
        }
        return "";
    }
}
