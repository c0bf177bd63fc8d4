/*
 * Checks runtime permissions against the application found by Utils, after turning the two group
 * names it knows into concrete permissions. With no application known the answer is false. Below
 * Android 6.0 it is true, since permissions there are granted at install time.
 */
package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True when every given permission is granted. A permission-group name (the callers pass
     * "android.permission-group.STORAGE" and "...PHONE") stands for the permissions of that group
     * this SDK uses.
     */
    public static boolean isGranted(String... permissions) {
        Application app = Utils.getApp();
        if (app == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty argument list checks nothing, so the method returns true.
        for (String permission : expand(permissions)) {
            if (ContextCompat.checkSelfPermission(app, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * STORAGE becomes read and write external storage, PHONE becomes READ_PHONE_STATE, and
     * anything else passes through unchanged. For example, (STORAGE, CAMERA) expands to three
     * checks. Duplicates are kept, which only repeats a check.
     */
    private static List<String> expand(String... permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission_group.STORAGE.equals(permission)) {
                result.addAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else if (Manifest.permission_group.PHONE.equals(permission)) {
                result.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                result.add(permission);
            }
        }
        return result;
    }
}
