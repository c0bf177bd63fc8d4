package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.fb.MPlatformFB;
import com.evvenia.gup.sharesdk.gp.MPlatformGP;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party logins and shares by platform name. This edition holds Facebook (MPlatformFB) and
 * Google (MPlatformGP); a login on any other name answers onError. getmPlatform is the platform of
 * the latest login or share.
 */
public class MShareSDK {
    private static final MShareSDK INSTANCE = new MShareSDK();

    private final Map<String, MPlatform> platforms = new HashMap<>();
    private volatile Context context;
    private volatile MPlatform mPlatform;

    private MShareSDK() {
        platforms.put(MPlatformFB.NAME, new MPlatformFB());
        platforms.put(MPlatformGP.NAME, new MPlatformGP());
    }

    public static MShareSDK getInstance() {
        return INSTANCE;
    }

    public static void initSdk(Context context) {
        INSTANCE.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public void doLogin(Activity activity, String platformName, MShareSDKCallback callback) {
        MPlatform platform = platforms.get(platformName);
        if (platform == null) {
            platform = new UnheldPlatform(platformName);
        }
        mPlatform = platform;
        platform.doLogin(activity, callback);
    }

    /**
     * Shares content of a GAShareType through the platform of that name, which answers the
     * callback; a name this edition does not hold, or a platform that does not share, answers
     * onError at once.
     */
    public void doShare(Activity activity, String platformName, GAShareParams params, int type, MShareSDKCallback callback) {
        MPlatform platform = platforms.get(platformName);
        if (!(platform instanceof BaseShareHandler)) {
            callback.onError(-1, platformName + " cannot share");
            return;
        }
        mPlatform = platform;
        ((BaseShareHandler) platform).doShare(activity, params, type, callback);
    }

    /**
     * A platform name this edition does not hold: its login fails at once.
     */
    private static class UnheldPlatform extends MPlatform {
        private final String name;

        UnheldPlatform(String name) {
            this.name = name;
        }

        @Override
        public void doLogin(Activity activity, MShareSDKCallback callback) {
            setMarsCallback(callback);
            sendErrorMsg(-1);
        }

        @Override
        public String getPlatformName() {
            return name;
        }

        @Override
        public int getPlatformId() {
            return -1;
        }
    }
}
