package com.quadania.mobileappsdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * Runs in the SDK's (the game's) process and takes the actions of the SDK's web pages, on the
 * main thread:
 * - "switchAccount": the SDK switches account, then the page is answered;
 * - "bindGupType", "loginAccountType": answered at once, the page's screen logs in or binds;
 * - any other action (page closed, info changed, auth code updated, failures) is told to the game
 *   as message 81 {"type": action, "msg": value}.
 * An answer is the callback's onResult(level, action, value).
 */
public class RemoteWebBinderPoolService extends Service {
    private static final String TAG = "RemoteWebService";

    private final IWebAidlInterface.Stub webBinder = new IWebAidlInterface.Stub() {
        @Override
        public void handleWebAction(final int level, final String key, final String value,
                                    final IWebAidlCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handle(level, key, value, callback);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return webBinder;
    }

    private void handle(int level, String key, String value, IWebAidlCallback callback) {
        Log.d(TAG, "handleWebAction: " + key);
        IZTLibBase base = IZTLibBase.getInstance();
        if ("switchAccount".equals(key)) {
            if (base != null) {
                base.switchAccountQuadaNia();
            }
            answer(callback, level, key, value);
        } else if ("bindGupType".equals(key) || "loginAccountType".equals(key)) {
            answer(callback, level, key, value);
        } else if (base != null) {
            try {
                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                message.put("type", key);
                message.put("msg", value);
                base.sendMessage(81, message);
            } catch (Exception e) {
                Log.e(TAG, "handleWebAction: " + key, e);
            }
        }
    }

    private static void answer(IWebAidlCallback callback, int level, String key, String value) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(level, key, value);
        } catch (RemoteException e) {
            Log.e(TAG, "onResult: " + key, e);
        }
    }
}
