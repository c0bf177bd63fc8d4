package com.quadania.mobileappsdk.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Questions about installed apps.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * From Android 11 on, only packages the manifest names under queries are visible here.
     */
    public static boolean isAppInstalled(String packageName) {
        Application app = Utils.getApp();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return app.getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
