/*
 * Helpers over the activity list kept by Utils. One sets the orientation and makes sure the
 * activity is tracked. The other two scan a copy of the list by exact class, skipping activities
 * that are already finishing.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Screen orientation and the stack of open activities.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void setRequestedOrientation(Activity activity, boolean landscape) {
        // Initialising and tracking here puts this activity in the list even though its creation
        // happened before tracking was registered.
        Utils.init(activity);
        Utils.track(activity);
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        for (Activity activity : Utils.getActivities()) {
            if (activity.getClass().equals(clz) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity activity : Utils.getActivities()) {
            if (activity.getClass().equals(clz) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
