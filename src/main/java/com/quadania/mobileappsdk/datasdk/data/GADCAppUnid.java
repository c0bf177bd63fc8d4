package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.util.UUID;

/** The app install id (appunid) that marks this install in every event. */
public class GADCAppUnid {

    /**
     * Returns the stored id, the shared-storage copy first, or makes a new one; the id is then kept
     * internally, and in shared storage when the app may write there.
     */
    public static synchronized String handleStorageAppUnid(Context context) {
        String external = GADCPreferences.getAppUnid(context);
        String appUnid = external;
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = GADCPreferences.getAppUnidInternal(context);
        }
        if (TextUtils.isEmpty(appUnid)) {
            appUnid = UUID.randomUUID().toString().replace("-", "");
        }
        if (!appUnid.equals(GADCPreferences.getAppUnidInternal(context))) {
            GADCPreferences.saveAppUnidInternal(context, appUnid);
        }
        if (TextUtils.isEmpty(external) && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GADCPreferences.saveAppUnid(context, appUnid);
        }
        return appUnid;
    }
}
