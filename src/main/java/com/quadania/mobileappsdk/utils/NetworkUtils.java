/*
 * Reports whether the active network is connected. It answers false when no application is known
 * yet, when there is no connectivity service, or when no network is active.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state (needs ACCESS_NETWORK_STATE).
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        Application app = Utils.getApp();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the default active network is checked, through the deprecated NetworkInfo API.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
