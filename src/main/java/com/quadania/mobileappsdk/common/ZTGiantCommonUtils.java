package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Small shared helpers: the SDK's debug log and its short toast.
 */
public class ZTGiantCommonUtils {

    public static class ZTLog {
        private static final String TAG = "ZTSDK";

        public static void d(String msg) {
            Log.d(TAG, "" + msg);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, "" + msg);
        }
    }

    /** Callable from any thread (some request callbacks run on the request's thread): shown on the main thread. */
    public static class ZTToast {
        public static void showShort(final Context context, final String msg) {
            if (context == null || msg == null) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showShort(context, msg);
                    }
                });
                return;
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
