/*
 * Connects an Android app's activity lifecycle to session tracking and batched uploads, and runs
 * several background reporting tasks. The registered callbacks count started activities. When that
 * count moves from zero or back to zero, stored files are zipped and uploaded. Each start and stop
 * is also queued on a single-thread executor that owns the shared currentSession: it restores the
 * session from disk, extends it, or closes it with a "2008" event. Separate entry points post work
 * to a named sub-thread: the launch event, a weekly installed-app-list event, and signed login/pay
 * requests built from baseData. Session tracking begins only after
 * hookApplicationLifecycleCallbacks is called with the Application context.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CompatibleApplicationHandles {
    private static final String TAG = "GiantSdkDC";
    /**
     * Assigned only inside tasks running on singleThreadExecutor, so its updates happen in
     * submission order; null means no open session, and the next start or stop creates one.
     */
    private static volatile GADCSessionInfo currentSession;
    /**
     * Having one worker thread means the create, start and stop tasks run strictly in the order
     * the lifecycle callbacks queued them.
     */
    private static final ScheduledExecutorService singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Used twice: as the gap after which a new start closes the old session, and as the shortest
     * session that gets reported. Example: last event at 100000 ms and next start at 146000 ms
     * gives a gap of 46000, which is over 45000, so a new session begins.
     */
    private static final long SESSIONTIME_SECONDS = 45;
    /**
     * Makes sure the lifecycle callbacks are registered at most once per process.
     */
    private static AtomicBoolean tracking = new AtomicBoolean(false);
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; zero means no
     * activity is currently started, i.e. the app is in the background.
     */
    private static int activityCount = 0;

    /**
     * Builds a parameter map from baseData and sends it to GADCUploader.dologinSearch. Each
     * optional device field has its own try, so a bad value (for example a key mapped to null,
     * which throws on toString) drops only that field. Failures in the outer block, such as
     * malformed extra JSON, drop the whole request silently.
     */
    private static void dologinSearch(Context context, String extra, Map<String, Object> baseData) {
        try {
            Map<String, String> params = new HashMap<>();
            String openid = GADCSDKApi.instance(context).openid;
            // A non-String appid value throws ClassCastException here, and the outer catch then
            // abandons the request.
            String appId = baseData.containsKey("appid") ? (String) baseData.get("appid") : "";
            if (!TextUtils.isEmpty(extra)) {
                // An openid inside the extra JSON object takes precedence over the SDK's stored
                // openid; extra must parse as a JSON object.
                JSONObject other = new JSONObject(extra);
                openid = other.has("openid") ? other.getString("openid") : openid;
            }
            // If baseData has no appid, or an empty one, the gameid falls back to the stored app
            // id.
            params.put("gameid", TextUtils.isEmpty(appId) ? GADCPreferences.getAppId(context) : appId);
            params.put("openid", TextUtils.isEmpty(openid) ? "" : openid);
            params.put("os", "2");
            try {
                params.put("sim_operate_id", baseData.containsKey("sim_operate_id") ? baseData.get("sim_operate_id").toString() : "");
            } catch (Throwable e) {
            }
            try {
                params.put("gaid", baseData.containsKey("gaid") ? baseData.get("gaid").toString() : "");
            } catch (Throwable e) {
                GADCLog.d(e, "cannot get gaid");
            }
            try {
                String imei = baseData.containsKey("imei") ? baseData.get("imei").toString() : "";
                // The hash of the upper-cased imei is put first, so if hashing throws, neither
                // imeimd5 nor imei is added.
                params.put("imeimd5", GADCMd5.md5(imei.toUpperCase()));
                params.put("imei", imei);
            } catch (Throwable e) {
            }
            try {
                params.put("appunid", baseData.containsKey("appunid") ? baseData.get("appunid").toString() : "");
                params.put("mac", baseData.containsKey("mac") ? baseData.get("mac").toString() : "");
            } catch (Throwable e) {
            }
            try {
                params.put("oaid", baseData.containsKey("oaid") ? baseData.get("oaid").toString() : "");
            } catch (Throwable e) {
            }
            try {
                params.put("android_id", baseData.containsKey("android_id") ? baseData.get("android_id").toString() : "");
            } catch (Throwable e) {
            }
            // Seconds since the epoch, e.g. 125999 ms becomes "125".
            params.put("logtime", (System.currentTimeMillis() / 1000) + "");
            // The signature covers every entry put so far, so it must stay the last put before the
            // upload; any field added after it would be unsigned.
            params.put("sign", GADCMd5.sign(params));
            GADCUploader.dologinSearch(context, params, extra);
        } catch (Throwable e) {
        }

    }

    /**
     * Sends the payment recommendation request only when the stored value "config.payment.method"
     * equals "0"; any other value, including null, returns early. If reading that value throws,
     * the catch falls through and the request is still sent.
     */
    private static void mpayRecomm(Context context, String extra, Map<String, Object> baseData) {
        try {
            String isRecomm = GADCPreferences.getUserInfo("config.payment.method");
            if (!"0".equals(isRecomm)) {
                GADCLog.i("mpayRecomm payment!=0");
                return;
            }

        } catch (Throwable e) {

        }
        try {
            Map<String, String> params = new HashMap<>();
            String openid = GADCSDKApi.instance(context).openid;
            // Same gameid and openid resolution as dologinSearch, but without logtime, the imei
            // hash or the SIM field.
            String appId = baseData.containsKey("appid") ? (String) baseData.get("appid") : "";
            if (!TextUtils.isEmpty(extra)) {
                JSONObject other = new JSONObject(extra);
                openid = other.has("openid") ? other.getString("openid") : openid;
            }
            params.put("gameid", TextUtils.isEmpty(appId) ? GADCPreferences.getAppId(context) : appId);
            params.put("openid", TextUtils.isEmpty(openid) ? "" : openid);

            try {
                params.put("gaid", baseData.containsKey("gaid") ? baseData.get("gaid").toString() : "");
            } catch (Throwable e) {
                GADCLog.d(e, "cannot get gaid");
            }
            try {
                params.put("imei", baseData.containsKey("imei") ? baseData.get("imei").toString() : "");
            } catch (Throwable e) {
            }
            try {
                params.put("appunid", baseData.containsKey("appunid") ? baseData.get("appunid").toString() : "");
                params.put("mac", baseData.containsKey("mac") ? baseData.get("mac").toString() : "");
            } catch (Throwable e) {
            }
            try {
                params.put("oaid", baseData.containsKey("oaid") ? baseData.get("oaid").toString() : "");

            } catch (Throwable e) {
            }
            try {
                params.put("android_id", baseData.containsKey("android_id") ? baseData.get("android_id").toString() : "");
            } catch (Throwable e) {
            }
            params.put("sdk_version", "2.3.2.8");
            // Signed last, for the same reason as in dologinSearch.
            params.put("sign", GADCMd5.sign(params));
            GADCUploader.doMpayRecomm(context, params);
        } catch (Throwable e) {

        }
    }

    /**
     * Runs mpayRecomm off the caller's thread. It passes null instead of ext, so the openid always
     * comes from the SDK instance and any openid in ext is ignored.
     */
    public static void beforePayEvent(final Context context, String ext, final Map<String, Object> baseData) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GADCLog.d("beforPayEvent mpayRecomm " + "");
                    mpayRecomm(context, null, baseData);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Runs three independent steps in order on the sub-thread: the login search, recording
     * page_type 2 for the current openid, and, after a 6-second pause, the payment recommendation.
     * Each step has its own catch, so a failure does not stop the later steps.
     */
    public static void beforeLoginEvent(final Context context, final String ext, final Map<String, Object> baseData) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                //-- 查搜索数据
                try {
                    dologinSearch(context, ext, baseData);
                    GADCLog.d("beforLoginEvent dologinSearch " + "");
                } catch (Throwable e) {

                }
                try {
                    String pageType = GADCPreferences.getZTSharedPrefs(context, "pay_page_type");
                    // Only a stored pay_page_type of exactly "2" triggers the record; null or
                    // empty values skip it.
                    if (!TextUtils.isEmpty(pageType) && TextUtils.equals(pageType, "2")) {
                        //--找到对应的page_type
                        String openId = GADCSDKApi.instance(context).openid;
                        if (!TextUtils.isEmpty(openId)) {
                            //-- 说明openID 存在,实行存储到ZtSharedPrefs中
                            String storedResults = GADCPreferences.getZTSharedPrefs(context, "mpayrecomm_page_result");
                            JSONObject pageJsonObject = null;
                            try {
                                // The stored value is a JSON object keyed by openid, e.g.
                                // {"abc":{"page_type":2}}. A missing or unparsable value starts a
                                // new empty object, which drops earlier entries, and an existing
                                // entry for the same openid is replaced.
                                pageJsonObject = new JSONObject(storedResults);
                            } catch (Throwable e) {
                                pageJsonObject = new JSONObject();
                            }
                            JSONObject result = new JSONObject("{\"page_type\":2}");
                            pageJsonObject.put(openId, result);
                            GADCPreferences.setZTSharedPrefs(context, "mpayrecomm_page_result", pageJsonObject.toString());
                        }
                    }
                } catch (Throwable e) {

                }
                try {
                    // Sleeps on the worker thread, so the caller is not blocked; it delays only
                    // the mpayRecomm that follows.
                    Thread.sleep(6000);
                    GADCLog.d("beforLoginEvent mpayRecomm " + "");
                    mpayRecomm(context, ext, baseData);
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Sends the "8001" app-list event at most once every 7 whole days. The last-run time is read
     * from the permission-gated store first and the internal store second; a value of 0 in both
     * means it has never run, so it runs now.
     */
    public static void installedAppListEvent(final Context context, final String ext) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            public void run() {
                try {
                    long lastTime = GADCPreferences.getAppListTime(context);
                    if (lastTime == 0) {
                        lastTime = GADCPreferences.getAppListTimeInternal(context);
                    }
                    if (lastTime == 0 || isLatestWeek(lastTime)) {
                        GADCLog.i(("log 8001 event task, it is installed app list task...."));
                        GADCSDKApi.instance(context).installedAppListEvent("8001", ext, GADCWritePolicy.GADC_WriteDataPolicyFile, true);
                        //添加获取applist的时间戳
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            // The new timestamp goes to whichever store the current storage
                            // permission allows, matching the lookup order above.
                            GADCPreferences.saveAppListTime(context, String.valueOf(new Date().getTime()));
                        } else {
                            GADCPreferences.saveAppListTimeInternal(context, new Date().getTime());
                        }
                    } else {
                        // On API 23 and later, once the permission is granted, an internal
                        // timestamp is copied into the external store so the first lookup finds it
                        // next time.
                        long internalLastTime = GADCPreferences.getAppListTimeInternal(context);
                        if (isM() && internalLastTime > 0 && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            GADCPreferences.saveAppListTime(context, String.valueOf(internalLastTime));
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "CompatibleApplicationHandles:installedAppListEvent: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Requires the Application itself. The instanceof check comes before the compare-and-set, so a
     * rejected call leaves tracking false and a later call with the right context can still
     * register.
     */
    public static void hookApplicationLifecycleCallbacks(final Context context) {
        if (!(context instanceof Application)) {
            Log.e(TAG, "CompatibleApplicationHandles-hookApplicationLifecycleCallbacks必须传Application的context");
            return;
        }
        if (!tracking.compareAndSet(false, true)) {
            Log.e(TAG, "CompatibleApplicationHandles-hookApplicationLifecycleCallbacks多次调用");
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
                        // Only logs when not on the main thread; the callback still goes ahead.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            Log.e(TAG, "CompatibleApplicationHandles:onActivityCreated-没有在主线程调用");
                        }
                        GADCLog.d("CompatibleApplicationHandles:onActivityCreated-" + getActivityName(activity) + "---" + activityCount);
                        // Restores a session saved by an earlier process only if none is in
                        // memory. Because it is queued, it runs before the onActivityStart task
                        // that onActivityStarted queues afterwards.
                        singleThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (currentSession == null) {
                                    currentSession = GADCSessionInfo.getStoredSessionInfo(activity);
                                }
                            }
                        });
                        try {
                            IGADCBase.getInstance().onCreate(activity);
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onActivityStarted(final Activity activity) {
                        try {
                            // Called before the count is incremented, although the session work
                            // itself runs later on the executor.
                            onActivityStart(activity);
                        } catch (Throwable e) {

                        }
                        // A count of zero before the increment means the app is coming to the
                        // foreground. It uploads when no config is loaded, or when the config
                        // includes the enter-foreground policy.
                        if (activityCount == 0) {
                            if (GADCSDKApi.instance(context).config == null ||
                                    ((GADCSDKApi.instance(context).config != null) && GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterForground))) {
                                GADCLog.i("background to frontground, uploading data..." + getActivityName(activity));
                                GADCFile.traverseToZipAndUpload(context);
                            }
                        }
                        activityCount++;

                        GADCLog.d("CompatibleApplicationHandles:onActivityStarted-" + getActivityName(activity) + "---" + activityCount);
                        try {
                            IGADCBase.getInstance().onStart(activity);
                        } catch (Throwable e) {
                            Log.d(TAG, "CompatibleApplicationHandles:onActivityStarted-" + e.getMessage());
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try {
                            IGADCBase.getInstance().onResume(activity);
                        } catch (Throwable e) {
                            Log.d(TAG, "CompatibleApplicationHandles:onActivityResumed-" + e.getMessage());
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            IGADCBase.getInstance().onPause(activity);
                        } catch (Throwable e) {
                            Log.d(TAG, "CompatibleApplicationHandles:onActivityPaused-" + e.getMessage());
                        }
                    }

                    @Override
                    public void onActivityStopped(final Activity activity) {
                        // 先更新计数，再处理会话
                        activityCount--;
                        GADCLog.d("CompatibleApplicationHandles:onActivityStopped-" + getActivityName(activity) + "---" + activityCount);
                        try {
                            onActivityStop(activity, false);
                        } catch (Throwable e) {

                        }
                        // A count of zero after the decrement means the app has gone to the
                        // background; the upload follows the same rule as on start, but with the
                        // enter-background policy.
                        if (activityCount == 0) {
                            if (GADCSDKApi.instance(context).config == null ||
                                    ((GADCSDKApi.instance(context).config != null) && GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground))) {
                                GADCLog.i("frontground to background, uploading data..." + getActivityName(activity));
                                GADCFile.traverseToZipAndUpload(context);
                            }
                        }

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        GADCLog.d("CompatibleApplicationHandles:onActivityDestroyed-" + getActivityName(activity) + "---" + activityCount);
                        try {
                            IGADCBase.getInstance().onDestroy(activity);
                        } catch (Throwable e) {
                            Log.d(TAG, "CompatibleApplicationHandles:onActivityDestroyed-" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends "1001" when an app unid exists in either store, and otherwise "1002" for a first
     * launch. On a first launch the app-list time is set 604800000 ms (7×24×3600×1000) in the
     * past, so isLatestWeek returns true and installedAppListEvent reports right away.
     */
    public static void initEvent(final Context context) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(GADCPreferences.getAppUnid(context))) {
                    GADCLog.i(("log 1001 event task, it is not first start task...."));
                    GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                } else {
                    if (GADCPreferences.hasAppUnidInternal(context)) {
                        GADCLog.i(("log 1001 event task, it is not first start task...."));
                        GADCSDKApi.instance(context).event("1001", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                    } else {
                        GADCLog.i(("log 1002 event task, it is first start task...."));
                        GADCSDKApi.instance(context).event("1002", "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
                        // 首次启动时把应用列表时间设为一周前
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            GADCPreferences.saveAppListTime(context, String.valueOf(new Date().getTime() - 604800000));
                        } else {
                            GADCPreferences.saveAppListTimeInternal(context, new Date().getTime() - 604800000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the process name for pid among the running app processes, and returns "" when pid
     * is not positive, no process list is available, or nothing matches.
     */
    private static String getProcessName(Context context, int pid) {
        if (pid <= 0) return "";

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null || am.getRunningAppProcesses().isEmpty()) return "";

        for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
            if (pi.pid == pid) {
                return pi.processName;
            }
        }
        return "";
    }


    /**
     * True when at least 7 whole days have passed. Integer division truncates, so 6 days 23 hours
     * gives 6 and returns false, and a lastTime in the future gives a negative count and also
     * returns false.
     */
    private static boolean isLatestWeek(long lastTime) {

        long differ = new Date().getTime() - lastTime;
        int days = (int) (differ / (1000 * 60 * 60 * 24));
        if (days >= 7)
            return true;
        return false;
    }

    private static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns "null" for null, "unknown" when it is given the application context itself, and
     * otherwise the class's simple name. The result appears in logs and in the 2008 s_page field.
     */
    public static String getActivityName(Context context) {
        if (context == null) {
            return "null";
        } else if (context == context.getApplicationContext()) {
            return "unknown";
        } else {
            return context.getClass().getSimpleName();
        }
    }

    /**
     * Reads the time and name on the calling thread, so the queued task uses the moment of the
     * event, not the moment it runs. The task opens a session if none exists, or reports the old
     * one and opens a new one when the gap exceeds SESSIONTIME_SECONDS. It then updates the last
     * event time and saves the session to disk.
     */
    public static void onActivityStart(final Activity activity) {
        final long currentTime = System.currentTimeMillis();
        final String activityName = getActivityName(activity);
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (currentSession == null) {
                    currentSession = new GADCSessionInfo(currentTime, null);
                } else if (currentSession.getSessionLastEventTime() != null &&
                        (currentTime - currentSession.getSessionLastEventTime()) > SESSIONTIME_SECONDS * 1000) {
                    GADCLog.d("CompatibleApplicationHandles:onActivityStart-  More than 60 seconds to upload");
                    logDeactivateApp(activity, activityName, currentSession);
                    currentSession = new GADCSessionInfo(currentTime, null);
                }
                currentSession.setSessionLastEventTime(currentTime);
                currentSession.writeSessionToDisk(activity);
            }
        });
    }

    /**
     * isUploadNow forces the session to close whatever the activity count; the lifecycle callbacks
     * always pass false.
     */
    public static void onActivityStop(final Activity activity, final boolean isUploadNow) {
        final long currentTime = System.currentTimeMillis();
        final String activityName = getActivityName(activity);

        singleThreadExecutor.execute(new Runnable() {


            @Override
            public void run() {
                GADCLog.d("CompatibleApplicationHandles:onActivityStop-" + currentTime + "-----" + activityName + "----" + isUploadNow);
                if (currentSession == null) {
                    currentSession = new GADCSessionInfo(currentTime, null);
                }
                currentSession.setSessionLastEventTime(currentTime);
                // Closing reports the 2008 event, deletes the saved copy and clears the in-memory
                // session, so the next start opens a fresh one.
                if (activityCount == 0 || isUploadNow) {
                    logDeactivateApp(activity, activityName, currentSession);
                    GADCSessionInfo.clearSavedSessionFromDisk(activity);
                    currentSession = null;
                }
                if (currentSession != null) {
                    // An open session is saved so onActivityCreated can restore it if the process
                    // is restarted.
                    currentSession.writeSessionToDisk(activity);
                }

            }
        });
    }

    /**
     * Reports a session as event "2008". It returns without reporting when there is no openid,
     * when the switch turns the event off, or when getSessionLength is below 45000 ms. The times
     * are sent in whole seconds, and the page name gets the "gupsdk_" prefix.
     */
    private static void logDeactivateApp(final Context activity, final String activityName, final GADCSessionInfo session) {
        Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-" + activityCount);
        try {
            if (TextUtils.isEmpty(GADCSDKApi.instance(activity).openid))
                return;
            String buriedPointSwitch = GADCSDKApi.instance(activity).buriedPointSwitch;
            // 开关串第 24 位为 "0" 时关闭 2008 日志
            if (!TextUtils.isEmpty(buriedPointSwitch) && buriedPointSwitch.length() > 23
                    && "0".equals(String.valueOf(buriedPointSwitch.charAt(23)))) {
                Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp- 2008 Log switch off");
                return;
            }
            Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-interruptionDurationMillis " + session.getDiskRestoreTime());
            Long sessionLength = session.getSessionLength();
            // A null length would throw on unboxing; the outer catch then only logs an error.
            if (sessionLength < SESSIONTIME_SECONDS * 1000) {
                Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-sessionLength Clock skew detected--" + sessionLength);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("starttime", session.getSessionStartTime() / 1000);
            jsonObject.put("endtime", session.getSessionLastEventTime() / 1000);
            jsonObject.put("s_page", "gupsdk_" + activityName);
            GADCSDKApi.instance(activity).event("2008", jsonObject.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
        } catch (Throwable e) {
            Log.e(TAG, "CompatibleApplicationHandles:logDeactivateApp-error");
        }
    }

}
