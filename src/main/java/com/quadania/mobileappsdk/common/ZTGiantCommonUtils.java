package com.quadania.mobileappsdk.common;

import android.content.Context;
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

    public static class ZTToast {
        public static void showShort(Context context, String msg) {
            if (context == null || msg == null) {
                return;
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
