package com.quadania.hpsdk;

import android.app.Application;
import android.util.Log;

/**
 * 运行环境检查
 */
public class PermissionHelper {
    private static final String TAG = "MHP";

    /**
     * A multi-instance ("dual box") app runs the game inside its own sandbox: the game's data
     * folder then lies inside the host's folder, so the path names a package other than the game's
     * before it, or does not end with the game's package at all.
     */
    public static boolean CheckRunOnDualBox(Application application) {
        String packageName = application.getPackageName();
        String dataDir = application.getApplicationInfo().dataDir;
        boolean dualBox = dataDir == null || !dataDir.endsWith(packageName)
                || dataDir.indexOf(packageName) != dataDir.lastIndexOf(packageName)
                || dataDir.contains("/virtual/");
        if (dualBox) {
            Log.w(TAG, "running on dual box: " + dataDir);
        }
        return dualBox;
    }
}
