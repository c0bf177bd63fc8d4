package com.quadania.hpsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 运行时管理
 */
public class HpSdkRuntime {
    /**
     * Starts a background thread that reads one message from the native side and, when it is
     * non-empty, shows it in a dialog over the current activity. The native library must already
     * be loaded, or NReadPipe throws UnsatisfiedLinkError, an Error that the catch below does not
     * handle.
     */
    public static void Init() {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    final String data = Launcher.NReadPipe();
                    Log.d("MHP", "run: " + data);
                    // A null result throws here, and the catch below swallows it.
                    if (data.length() > 0) {
                        Context context = null;
                        // Polls every 200 ms with no limit until some activity is found, so this
                        // thread stays alive as long as none is available.
                        while (context == null) {
                            context = HpSdkRuntime.GetCurrentActivity();
                            Thread.sleep(200);
                        }
                        final Context finalContext = context;
                        // Dialogs must be created and shown on the main thread, hence the post.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalContext != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(finalContext);
                                    builder.setMessage(data);
                                    // No buttons are added and cancelling is off, so the dialog
                                    // offers the user no control to close it.
                                    builder.setCancelable(false);
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Field.get ignores its argument for a static field, so the string passed is never used.
     * Returns null after logging a stack trace when the class or field is absent.
     */
    private static Activity GetUnityActivity() {
        Activity activity = null;
        try {
            Class<?> player = Class.forName("com.unity3d.player.UnityPlayer");
            Field activityField = player.getDeclaredField("currentActivity");
            activityField.setAccessible(true);
            activity = (Activity) activityField.get("com.unity3d.player.UnityPlayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    /**
     * Prefers UnityPlayer's activity. Otherwise it scans the framework's hidden activity records
     * and returns the first one not marked paused. Any reflection failure is logged and yields
     * null.
     */
    protected static Activity GetCurrentActivity() {
        Activity activity = HpSdkRuntime.GetUnityActivity();
        if (activity == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThread.getMethod("currentActivityThread");
                Object activityThreadObject = currentActivityThread.invoke(null);
                Field activitiesField = activityThread.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThreadObject);
                // With several unpaused records, the map's iteration order decides which activity
                // is returned.
                for (Object record : activities.values()) {
                    if (record != null) {
                        Class<?> recordClass = record.getClass();
                        Field pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        Boolean paused = pausedField.getBoolean(record);
                        if (!paused) {
                            Field activityField = recordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            activity = (Activity) activityField.get(record);
                            break;
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return activity;
    }
}
