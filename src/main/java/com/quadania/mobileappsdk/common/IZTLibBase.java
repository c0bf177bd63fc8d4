package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK object the game talks to. newInstance creates the adapter that config.sdk.class of
 * assets/ztsdk_config.properties names; every key of that file is kept in getUserInfo().
 */
public abstract class IZTLibBase {
    private static final String TAG = "IZTLibBase";
    private static final String CONFIG_FILE = "ztsdk_config.properties";
    private static IZTLibBase instance;
    private static final Map<String, String> userInfo = new HashMap<>();

    public Activity mActivity;

    public static IZTLibBase getInstance() {
        return instance;
    }

    public static Map<String, String> getUserInfo() {
        return userInfo;
    }

    public static void newInstance(Activity activity) {
        if (instance == null) {
            if (userInfo.isEmpty()) {
                loadConfig(activity);
            }
            String className = userInfo.get("config.sdk.class");
            try {
                instance = (IZTLibBase) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + className, e);
                return;
            }
        }
        instance.mActivity = activity;
    }

    public static void delInstance() {
        instance = null;
    }

    /** Loads every key of the game's configuration into getUserInfo(). */
    public static void loadConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            properties.load(is);
        } catch (Exception e) {
            Log.e(TAG, "no " + CONFIG_FILE, e);
        }
        for (String key : properties.stringPropertyNames()) {
            userInfo.put(key, properties.getProperty(key));
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void destroyQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onResumeQuadaNia() {
    }

    public void onStartQuadaNia() {
    }

    public void onRestartQuadaNia() {
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
    }

    public void onNewIntentQuadaNia(Intent intent) {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
    }
}
