package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's application: keeps the SDK's open screens, so the game's activity can tell whether
 * one of them is showing, and so they can all be closed at once.
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IZTLibBase.loadConfig(this);
        // The data SDK starts with its first instance: here, before any activity, so it sees every
        // activity's lifecycle. The crash guard takes over the main loop once it runs.
        GADCSDKApi.instance(this);
        ZTSafeLooper.install();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                activityList.remove(activity);
            }
        });
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** Finishes every SDK screen still open. */
    public void clearActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /** The number of SDK screens open and not finishing. */
    public int getAppCount() {
        int count = 0;
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                count++;
            }
        }
        return count;
    }
}
