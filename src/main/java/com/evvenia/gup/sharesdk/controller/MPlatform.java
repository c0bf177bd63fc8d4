package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * A third-party platform. It keeps the caller's callback until onDestroy and turns the
 * platform's outcomes into callback calls carrying getPlatformId().
 */
public abstract class MPlatform {
    /** What the platform is doing (login or share); set by each platform. */
    protected int actionType;
    /** 1 for a login, 0 for a share. */
    protected int mCallbackType;
    private volatile MShareSDKCallback mCallback;

    public abstract void doLogin(Activity activity, MShareSDKCallback callback);

    public abstract String getPlatformName();

    public abstract int getPlatformId();

    public void setMarsCallback(MShareSDKCallback callback) {
        mCallback = callback;
    }

    /**
     * A setting of this platform from the game's configuration, key
     * "config." + platform name + "." + key (e.g. config.MPlatformGP.MAppID); null when absent.
     */
    public String getMarsPlatform(String key) {
        return IZTLibBase.getUserInfo().get("config." + getPlatformName() + "." + key);
    }

    public void sendSuccessMsg(String json) {
        MShareSDKCallback callback = mCallback;
        if (callback != null) {
            callback.onSuccess(getPlatformId(), json);
        }
    }

    public void sendCancelMsg() {
        MShareSDKCallback callback = mCallback;
        if (callback != null) {
            callback.onCancel(getPlatformId(), getPlatformName() + " login cancelled");
        }
    }

    public void sendErrorMsg(int code) {
        MShareSDKCallback callback = mCallback;
        if (callback != null) {
            callback.onError(getPlatformId(), getPlatformName() + " login failed: " + code);
        }
    }

    /**
     * A share result: code 0 succeeded, -1 was cancelled, anything else failed.
     */
    public void marsShareSendMessage(int code, int actionType, String msg) {
        MShareSDKCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess(getPlatformId(), msg);
        } else if (code == -1) {
            callback.onCancel(getPlatformId(), msg);
        } else {
            callback.onError(getPlatformId(), msg);
        }
    }

    /**
     * Drops the caller's callback, so later outcomes of this action reach no one.
     */
    public void onDestroy() {
        mCallback = null;
    }
}
