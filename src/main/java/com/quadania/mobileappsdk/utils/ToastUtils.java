/*
 * Shows a toast with the application context. On the main thread it shows it directly; on any
 * other thread it posts it to the main thread, so any thread can call it.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, final String msg, final int duration) {
        // Using the application context keeps the posted toast from holding a reference to the
        // caller's activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
