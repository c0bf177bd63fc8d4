/*
 * Lets an adapter class plug into the game's calls through one static instance, which newInstance
 * creates by reflection from the configured class name. A static UserInfo map outlives that
 * instance and holds the config keys, game id and key, and the current role, all written through
 * set(). The game's calls log and send data-SDK pre-events, then hand the channel work to the
 * adapter's abstract methods; payments go through payQuadaNia, which stores the pay info first and
 * then calls postPayQuadaNia. Results reach the game only through sendMessage, which needs the
 * listener from initQuadaNia. Lifecycle hooks do nothing here, except that activity results and
 * new intents are passed to a share plug-in by reflection.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.CompatibleApplicationHandles;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK object the game talks to. newInstance creates the adapter that config.sdk.class of
 * assets/ztsdk_config.properties names; every key of that file is kept in getUserInfo(), and so are
 * the game id, the login result and the current role. Results go back to the game's IZTListener
 * through sendMessage.
 */
public abstract class IZTLibBase {
    public static final String TAG = "IZTLibBase";
    private static final String CONFIG_FILE = "ztsdk_config.properties";
    /**
     * The adapter that newInstance creates; getInstance gives null before that and after
     * delInstance.
     */
    private static IZTLibBase instance;
    /**
     * Static and final, so it outlives delInstance: a later newInstance finds it non-empty and
     * does not load the config again.
     */
    private static final UserInfo userInfo = new UserInfo();

    /**
     * Replaced on every newInstance call, and it is also what getContext returns, so preferences
     * and events follow the latest activity.
     */
    public Activity mActivity;
    /**
     * Null until initQuadaNia runs; sendMessage drops every message sent before then.
     */
    private IZTListener mListener;
    private boolean mDebugMode;
    private ZTPayInfo mPayInfo;

    /** The config, game and login values: a String map that set() writes, a null value removing the key. */
    public static class UserInfo extends HashMap<String, String> {
        /**
         * A null value removes the key rather than storing null, so keepRole with a null zoneName
         * clears the previous zone and get then gives null.
         */
        public void set(String key, String value) {
            if (value == null) {
                remove(key);
            } else {
                put(key, value);
            }
        }
    }

    public static IZTLibBase getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * ZTBaseApplication.onCreate normally loads the config first, so here it is loaded only when
     * nothing has filled the map yet.
     */
    public static void newInstance(Activity activity) {
        if (instance == null) {
            if (userInfo.isEmpty()) {
                loadConfig(activity);
            }
            // A missing key gives a null name; Class.forName then throws, the catch logs it and
            // returns, and instance stays null with no activity kept.
            String className = userInfo.get("config.sdk.class");
            try {
                // The named class needs an accessible no-argument constructor and must extend
                // IZTLibBase, or the cast fails inside the same catch.
                instance = (IZTLibBase) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + className, e);
                return;
            }
        }
        // Also runs when the instance already exists, so a second call only swaps in the new
        // activity.
        instance.mActivity = activity;
    }

    /**
     * Only the adapter is dropped; the config, game id, role and other userInfo entries stay.
     */
    public static void delInstance() {
        instance = null;
    }

    /** Loads every key of the game's configuration into getUserInfo(). */
    public static void loadConfig(Context context) {
        Properties properties = new Properties();
        // If the asset cannot be opened, the error is logged and properties stays empty, so the
        // loop below adds nothing.
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            properties.load(is);
        } catch (Exception e) {
            Log.e(TAG, "no " + CONFIG_FILE, e);
        }
        for (String key : properties.stringPropertyNames()) {
            // Uses put, not set: a second load overwrites the config keys and leaves game and role
            // keys alone.
            userInfo.put(key, properties.getProperty(key));
        }
    }

    // ---------------------------------------------------------------- the adapter's part

    public abstract int getPlatform();

    public abstract void initEVVENIAChannelBack(String gameId, String gameKey, boolean debug);

    public abstract void scanCodeLogin();

    /** Runs the payment of getPayInfo(); payQuadaNia calls it once the pay info is kept. */
    protected abstract void postPayQuadaNia();

    public abstract GiantUserInfo getLoginUserInfo();

    public abstract boolean isHasCenterQuadaNia();

    public abstract boolean isHasOfflineLogin();

    public abstract boolean isHasRealNameAuth();

    public abstract boolean isHasSwitchAccountQuadaNia();

    public abstract String getChannelSDKVersion();

    public abstract String getAdapter();

    public abstract String getGaAccountList();

    // ---------------------------------------------------------------- the game's calls

    /**
     * Keeps the game id, key, debug flag and listener, then lets the adapter start its channel
     * (which answers message 8).
     */
    public void initQuadaNia(String gameId, String gameKey, boolean debug, IZTListener listener) {
        // The listener is stored before initEVVENIAChannelBack runs, so an init answer that the
        // adapter sends at once still reaches the game.
        mListener = listener;
        mDebugMode = debug;
        // A null gameId removes the key, and dataBaseInfo then sends "" as appid.
        userInfo.set("game_id", gameId);
        userInfo.set("game_key", gameKey);
        Context context = getContext();
        if (context != null) {
            ZTSharedPrefs.putPair(context, "game_id", gameId == null ? "" : gameId);
            // The platform number is stored as its decimal text, for example 3 becomes "3".
            ZTSharedPrefs.putPair(context, "channel_id", getPlatform() + "");
        }
        Log.i(TAG, "initQuadaNia gameId=" + gameId + " debug=" + debug);
        initEVVENIAChannelBack(gameId, gameKey, debug);
    }

    public void loginQuadaNia(String gameId, String channelID, boolean isLoginForResult) {
        Log.i(TAG, "loginQuadaNia gameId=" + gameId + " channel=" + channelID + " auto=" + isLoginForResult);
        // Only the data SDK's pre-login event is sent, and only when an activity exists; an
        // adapter's override does the login itself.
        if (getContext() != null) {
            CompatibleApplicationHandles.beforeLoginEvent(getContext(), null, dataBaseInfo(getContext()));
        }
    }

    public void login(int type, Map<String, String> map) {
        Log.i(TAG, "login type=" + type);
    }

    public void offlineLogin() {
        Log.i(TAG, "offlineLogin");
    }

    public void sendMobileCode(String mobile, Map<String, String> map) {
        Log.i(TAG, "sendMobileCode");
    }

    public void funLogin(Map<String, String> map) {
        Log.i(TAG, "funLogin");
    }

    /**
     * RemoteWebBinderPoolService calls this for the web page's "switchAccount"; the base only
     * logs, so the switch comes from the adapter's override.
     */
    public void switchAccountQuadaNia() {
        Log.i(TAG, "switchAccountQuadaNia");
    }

    public void logoutQuadania() {
        Log.i(TAG, "logoutQuadania");
    }

    public void quitQuadaNia() {
        Log.i(TAG, "quitQuadaNia");
    }

    public void enterCenterQuadaNia() {
        Log.i(TAG, "enterCenterQuadaNia");
    }

    public void toolBarQuadaNia() {
        Log.i(TAG, "toolBarQuadaNia");
    }

    public void hideToolBar() {
        Log.i(TAG, "hideToolBar");
    }

    public void realNameAuth() {
        Log.i(TAG, "realNameAuth");
    }

    /** Keeps the pay info and hands the payment to the adapter's postPayQuadaNia. */
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // Stored before postPayQuadaNia runs, because the adapter reads the order back through
        // getPayInfo.
        setPayInfo(payInfo);
        covertPayParams(payInfo);
        if (getContext() != null) {
            CompatibleApplicationHandles.beforePayEvent(getContext(), null, dataBaseInfo(getContext()));
        }
        // The adapter runs even without a context, and true is returned whatever happens, so the
        // payment result reaches the game only as a message.
        postPayQuadaNia();
        return true;
    }

    /** The game and device values the data SDK's login and pay pre-events send. */
    private static Map<String, Object> dataBaseInfo(Context context) {
        Map<String, Object> data = new HashMap<>();
        data.put("appid", userInfo.get("game_id") == null ? "" : userInfo.get("game_id"));
        // imei and android_id both take getDeviceId, that is ANDROID_ID or "" when no adapter or
        // context exists.
        data.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        data.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        data.put("appunid", GADCAppUnid.handleStorageAppUnid(context));
        data.put("oaid", GADCPreferences.getOAId(context));
        data.put("android_id", ZTDeviceInfo.getInstance().getDeviceId());
        return data;
    }

    public void payOrderQuadaNia(ZTPayInfo payInfo) {
        // Same path as payQuadaNia, with its boolean dropped.
        payQuadaNia(payInfo);
    }

    protected ZTPayInfo getPayInfo() {
        return mPayInfo;
    }

    protected void setPayInfo(ZTPayInfo payInfo) {
        mPayInfo = payInfo;
    }

    /** The pay info as request parameters, with the current role and account added. */
    protected Map<String, String> covertPayParams(ZTPayInfo payInfo) {
        Map<String, String> params = new HashMap<>();
        // A null pay info gives an empty map rather than null.
        if (payInfo == null) {
            return params;
        }
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("game_id", payInfo.getGameId());
        params.put("order_id", payInfo.getOrderId());
        // The extra JSON goes in as its text, and only when present.
        if (payInfo.getJsonExtra() != null) {
            params.put("extra", payInfo.getJsonExtra().toString());
        }
        for (String key : new String[]{"accid", "zoneId", "zoneName", "roleId", "charname"}) {
            // Keys missing from userInfo are put with null values, which HashMap accepts; the role
            // name is read under "charname", as keepRole stores it.
            params.put(key, userInfo.get(key));
        }
        return params;
    }

    public void loginOkQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String role_level,
                                Map<String, Object> exts) {
        keepRole(zoneId, zoneName, roleId, roleName, role_level);
    }

    public void createRoleQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String role_level,
                                   Map<String, Object> exts) {
        keepRole(zoneId, zoneName, roleId, roleName, role_level);
    }

    public void roleLevelUpQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String newRoleLevel,
                                    Map<String, Object> exts) {
        keepRole(zoneId, zoneName, roleId, roleName, newRoleLevel);
    }

    /** The role goes into getUserInfo(), where the payment reads it. */
    private void keepRole(String zoneId, String zoneName, String roleId, String roleName, String roleLevel) {
        // These are the keys covertPayParams reads; role_level is kept but not added to the pay
        // parameters.
        userInfo.set("zoneId", zoneId);
        userInfo.set("zoneName", zoneName);
        userInfo.set("roleId", roleId);
        userInfo.set("charname", roleName);
        userInfo.set("role_level", roleLevel);
    }

    /** Delivers a result to the game's listener, on the main thread. */
    public void sendMessage(final int what, final ZTMessage msg) {
        // Read once, so a posted delivery uses the listener in place at the time of the call.
        final IZTListener listener = mListener;
        Log.i(TAG, "sendMessage " + what + " " + msg);
        if (listener == null) {
            return;
        }
        // On the main thread the listener runs before sendMessage returns; from another thread it
        // is posted and runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onMessage(what, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(what, msg);
                }
            });
        }
    }

    /** Logged in while the login result's accid is kept. */
    public boolean isLogined() {
        // A missing or empty accid both count as logged out.
        return !TextUtils.isEmpty(userInfo.get("accid"));
    }

    public Context getContext() {
        // Null before newInstance sets an activity, and after setActivity(null).
        return mActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isLandscape() {
        if (mActivity == null) {
            return false;
        }
        // The requested orientation decides when it is fixed; for example SENSOR_LANDSCAPE gives
        // true even while the screen is upright.
        switch (mActivity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return false;
            default:
                // Unspecified, sensor-free and other modes fall back to the orientation the
                // configuration currently shows.
                return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    public boolean getDebugMode() {
        return mDebugMode;
    }

    /** The SDK screens' language; a non-empty one is stored where the screens and requests read it. */
    public void setLocalLanguage(String language) {
        // A null or empty language is ignored, so the stored choice stays as it was.
        if (!TextUtils.isEmpty(language) && getContext() != null) {
            ZTSharedPrefs.putPair(getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        }
    }

    /** Hands an event to the data SDK; policy is the int form of its write policy. */
    public void onGAEvent(String gameId, String eventId, String json, int policy, boolean immediately) {
        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "onGAEvent " + eventId + " without a context");
            return;
        }
        try {
            GADCSDKApi.instance(context).event(eventId, json, policy, immediately);
        } catch (Throwable e) {
            Log.e(TAG, "onGAEvent " + eventId, e);
        }
    }

    // ---------------------------------------------------------------- the game activity's lifecycle

    public void destroyQuadaNia() {
    }

    /**
     * These hooks do nothing in the base; an adapter overrides the ones it needs.
     */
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

    /** A sign-in result that comes back as a new intent goes to the active share platform. */
    public void onNewIntentQuadaNia(Intent intent) {
        // A new intent has no request or result code, so 0 is passed for both.
        handleSharePluginResult(0, 0, intent);
    }

    /** Activity results go to the active share platform (third-party sign-in and share). */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        handleSharePluginResult(requestCode, resultCode, data);
    }

    private void handleSharePluginResult(int requestCode, int resultCode, Intent data) {
        try {
            // Calls MShareSDK.getInstance().getmPlatform().handleResult(requestCode, resultCode,
            // data); any failure along the chain, such as the plug-in class being absent, ends in
            // the catch below, so apps without the plug-in carry on.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform")
                    .method("handleResult", requestCode, resultCode, data);
            Log.d(TAG, "onActivityResultQuadaNia share_plugin");
        } catch (Throwable e) {
            Log.d(TAG, "no share platform for the result: " + e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
    }
}
