package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.util.EnumSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data-collection SDK. The first instance(Context) starts it: it hooks the activity lifecycle
 * (sessions, event 2008), sends the start event (1001/1002) and the installed-app list (8001), and
 * starts the plug-in. Events go to the data server at once or into the event files, as their
 * write policy says.
 */
public class GADCSDKApi {
    private static final String SUB = "_sub_in_applicaton_thread_";
    private static GADCSDKApi sInstance;

    public Context context;
    /** The logged-in player (getUserInfo() "accid"); null when nobody is logged in. */
    public String openid;
    /** When the event files are uploaded (config.datasdk.upload_policy); null uploads on both moves. */
    public Config config;
    /** Event switches (config.datasdk.switch); a '0' turns one off, index 23 being event 2008. */
    public String buriedPointSwitch;

    /** The upload moments the configuration names. */
    public static class Config {
        private final Set<GADCUploadPolicy> policies;

        Config(Set<GADCUploadPolicy> policies) {
            this.policies = policies;
        }

        public boolean isContainPolicy(GADCUploadPolicy policy) {
            return policies.contains(policy);
        }
    }

    private GADCSDKApi(Context context) {
        this.context = context;
    }

    public static GADCSDKApi instance(Context context) {
        boolean first = false;
        synchronized (GADCSDKApi.class) {
            if (sInstance == null) {
                Context app = context.getApplicationContext();
                sInstance = new GADCSDKApi(app == null ? context : app);
                first = true;
            }
        }
        sInstance.openid = GADCPreferences.getUserInfo("accid");
        if (first) {
            sInstance.start();
        }
        return sInstance;
    }

    /** The started SDK, or null before the first instance(Context). */
    public static GADCSDKApi instance() {
        return sInstance;
    }

    private void start() {
        String policies = GADCPreferences.getUserInfo("config.datasdk.upload_policy");
        if (policies != null) {
            Set<GADCUploadPolicy> set = EnumSet.noneOf(GADCUploadPolicy.class);
            if (policies.contains("foreground")) {
                set.add(GADCUploadPolicy.GADC_UploadDataPolicyEnterForground);
            }
            if (policies.contains("background")) {
                set.add(GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground);
            }
            config = new Config(set);
        }
        buriedPointSwitch = GADCPreferences.getUserInfo("config.datasdk.switch");

        CompatibleApplicationHandles.hookApplicationLifecycleCallbacks(context);
        CompatibleApplicationHandles.initEvent(context);
        CompatibleApplicationHandles.installedAppListEvent(context, "");
        if (context instanceof Application) {
            // Queued behind initEvent, so the first-start check runs before the plug-in makes the
            // appunid; the plug-in itself starts on the main thread.
            final Application application = (Application) context;
            GADCThreadHandler.getSub(SUB).execute(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                IGADCBase.getInstance().onApplicationCreate(application);
                            } catch (Throwable e) {
                                GADCLog.d(e, "plug-in start failed");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Records an event and hands it to the plug-in. With the network policy it is sent at once (and
     * stored when that fails); with the file policy it is stored, and sent now when uploadNow.
     */
    public void event(String eventId, String jsonParams, GADCWritePolicy policy, boolean uploadNow) {
        record(eventId, parse(jsonParams), policy, uploadNow);
        try {
            IGADCBase.getInstance().onGAEvent(eventId, jsonParams);
        } catch (Throwable e) {
            GADCLog.d(e, "plug-in event failed");
        }
    }

    /** event with the write policy given by its ordinal. */
    public void event(String eventId, String jsonParams, int policy, boolean uploadNow) {
        GADCWritePolicy[] policies = GADCWritePolicy.values();
        event(eventId, jsonParams, policy >= 0 && policy < policies.length ? policies[policy]
                : GADCWritePolicy.GADC_WriteDataPolicyNetwork, uploadNow);
    }

    /** Records the list of installed apps ({pkg, name, system}) with the fields of ext. */
    public void installedAppListEvent(String eventId, String ext, GADCWritePolicy policy, boolean uploadNow) {
        JSONObject data = parse(ext);
        try {
            PackageManager pm = context.getPackageManager();
            JSONArray apps = new JSONArray();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                JSONObject app = new JSONObject();
                app.put("pkg", info.packageName);
                ApplicationInfo ai = info.applicationInfo;
                app.put("name", ai == null ? "" : String.valueOf(ai.loadLabel(pm)));
                app.put("system", ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
                apps.put(app);
            }
            data.put("applist", apps);
        } catch (Throwable e) {
            GADCLog.d(e, "cannot list the installed apps");
        }
        record(eventId, data, policy, uploadNow);
    }

    /** Ends the current session now, as the last activity stopping would. */
    public void logDeactivateApp(Activity activity) {
        CompatibleApplicationHandles.onActivityStop(activity, true);
    }

    private void record(String eventId, JSONObject data, GADCWritePolicy policy, boolean uploadNow) {
        final JSONObject record = new JSONObject();
        try {
            record.put("eventid", eventId);
            record.put("gameid", GADCPreferences.getAppId(context));
            String channelId = GADCPreferences.getUserInfo("config.channel_id");
            record.put("channel_id", channelId == null ? "" : channelId);
            record.put("openid", openid == null ? "" : openid);
            record.put("appunid", GADCAppUnid.handleStorageAppUnid(context));
            record.put("package", context.getPackageName());
            record.put("os", "2");
            record.put("logtime", System.currentTimeMillis() / 1000);
            record.put("data", data);
        } catch (Throwable e) {
            GADCLog.d(e, "cannot build event " + eventId);
        }
        if (policy == GADCWritePolicy.GADC_WriteDataPolicyFile) {
            GADCFile.writeEvent(context, record);
            if (uploadNow) {
                GADCFile.traverseToZipAndUpload(context);
            }
            return;
        }
        GADCThreadHandler.getSub(SUB).execute(new Runnable() {
            @Override
            public void run() {
                if (!GADCUploader.uploadEvent(context, record)) {
                    GADCFile.writeEvent(context, record);
                }
            }
        });
    }

    /** The JSON object in text; an empty object for empty or non-object text. */
    private static JSONObject parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                GADCLog.d("not a JSON object: " + json);
            }
        }
        return new JSONObject();
    }
}
