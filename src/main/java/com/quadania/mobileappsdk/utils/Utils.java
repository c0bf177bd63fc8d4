package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The application the utilities work in, and the activities open in it. Activities are tracked
 * from the first SDK screen on: every SDK screen passes its context here before it is created.
 */
public final class Utils {
    private static Application app;
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    private Utils() {
    }

    /** Registers the activity tracking on the application of the given context, once. */
    static synchronized void init(Context context) {
        if (app != null || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            return;
        }
        app = (Application) appContext;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                track(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity moves to the top of the list.
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                    ACTIVITIES.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                }
            }
        });
    }

    static Application getApp() {
        if (app == null) {
            if (ZTBaseApplication.getInstance() != null) {
                init(ZTBaseApplication.getInstance());
            } else if (IZTLibBase.getInstance() != null && IZTLibBase.getInstance().mActivity != null) {
                init(IZTLibBase.getInstance().mActivity);
            }
        }
        return app;
    }

    static void track(Activity activity) {
        synchronized (ACTIVITIES) {
            if (!ACTIVITIES.contains(activity)) {
                ACTIVITIES.add(activity);
            }
        }
    }

    /** The open activities, the most recently resumed last. */
    static List<Activity> getActivities() {
        synchronized (ACTIVITIES) {
            return new ArrayList<>(ACTIVITIES);
        }
    }

    /** The activity on top, or the game's activity when no screen is tracked. */
    public static Activity getTopActivity() {
        List<Activity> activities = getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        if (IZTLibBase.getInstance() != null) {
            return IZTLibBase.getInstance().mActivity;
        }
        return null;
    }
}
