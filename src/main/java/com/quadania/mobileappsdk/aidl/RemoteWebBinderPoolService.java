package com.quadania.mobileappsdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

/**
 * Runs in the SDK's (the game's) process and takes the actions of the SDK's web pages, on the
 * main thread, the way the SDK's own screens end the same steps:
 * - "switchAccount": the SDK switches account (message 7), then the page is answered;
 * - "bindGupType", "loginAccountType": answered at once, the page's screen logs in or binds;
 * - "authCallback" (the auth code): the real-name check is fetched again (message 34);
 * - "updateAuthCode", "loginUpdateAuthCode" ("authCode@reply" of a bind or login): the account is
 *   saved and the game told (33 or 1, as GiantUtil.updateAuthCode / loginAutoOrSwitchData do);
 * - "bindFailure": message 33 errcode -1; "loginFailure", "thirdFailureMsg": message 1 errcode -3;
 * - any other action (page closed, info changed) is told to the game as message 81
 *   {"type": action, "msg": value}.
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
        } else if ("authCallback".equals(key)) {
            new GiantRequestApi(this).realNameAuth(value);
        } else if ("updateAuthCode".equals(key) || "loginUpdateAuthCode".equals(key)) {
            try {
                int at = value.indexOf('@');
                String authCode = value.substring(0, at);
                JSONObject reply = new JSONObject(value.substring(at + 1));
                if ("updateAuthCode".equals(key)) {
                    GiantUtil.updateAuthCode(this, reply, authCode);
                } else if (base != null) {
                    GiantUtil.loginAutoOrSwitchData(GiantSdkApi.getInstance().getmInvocation(), base.getActivity(), reply, authCode);
                }
            } catch (Exception e) {
                Log.e(TAG, "handleWebAction: " + key, e);
            }
        } else if ("bindFailure".equals(key)) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, value);
        } else if ("loginFailure".equals(key) || "thirdFailureMsg".equals(key)) {
            ZTLibGiant.sendGiantMessage(-3, value);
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
