/*
 * Plugs AppsFlyer into the IGADCBase hooks. On application create, and only in the main process,
 * it initialises AppsFlyer with the configured app id, sets the stored app unid as customer id and
 * saves both ids as channel JSON. onGAEvent turns SDK events into AppsFlyer events. Ids starting
 * with "pt." are dropped. 2007 becomes af_purchase, but only for a successful payment; 1010
 * becomes af_login and pt_1010 becomes af_complete_registration. Any other id is forwarded under
 * its own name. Every event except 2007 carries its parameters copied unchanged.
 */
package com.quadania.mobileappsdk.datasdk.af;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GADCAF extends IGADCBase {

    private static final String TAG = "GADCAF";

    /**
     * 调用GIANT SDK里面的统计接口，来统计到第三方 start
     *
     */

    @Override
    public void onGAEvent(String eventId, String eventParams) {
        // The base class handles the event first; forwarding to AppsFlyer follows.
        super.onGAEvent(eventId, eventParams);

        Log.i("GADCAF", "onGAEvent,eventId:" + eventId + ",eventData:" + eventParams);
        // An empty id ends here; empty params become "{}" so the JSON parsing below succeeds.
        if (TextUtils.isEmpty(eventId)){
            Log.i("GADCAF", "onGAEvent,eventId null");
            return;
        }
        if (TextUtils.isEmpty(eventParams)){
            eventParams = new JSONObject().toString();
            Log.i("GADCAF", "onGAEvent,eventData null,init:" + eventParams);
        }
        // Ids with the "pt." prefix are not sent to AppsFlyer; "pt_1010" uses an underscore, so it
        // passes and reaches its own branch.
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith("pt.")){
            Log.i("GADCAF", "onGAEvent,pt.event return");
            return;
        }
        // Any parse or lookup failure below is logged, and the event is dropped.
        try {
            if ("2007".equals(eventId)){
                Log.i("GADCAF", "2007 type");
                String payType = "0";
                String isSuccess = "0";
                JSONObject jsonObject = new JSONObject(eventParams);

                if (jsonObject.has("pay_type")) {
                    // Missing keys keep "0"; optString turns the number 1 into "1".
                    payType = jsonObject.optString("pay_type", "0");
                }
                if (jsonObject.has("is_success")) {
                    isSuccess = jsonObject.optString("is_success", "0");
                }
                // Both values must equal "1": {"pay_type":1,"is_success":1} passes, while
                // is_success 0 returns without sending.
                if (!("1".equals(payType) && "1".equals(isSuccess))){
                    Log.i("GADCAF", "payType,isSuccess is not 1,:payType:" + payType +",isSuccess:" + isSuccess);
                    return;
                }

                int currency_amount = 0;
                if (jsonObject.has("currency_amount")) {
                    // optInt yields 0 for a value that is not numeric.
                    currency_amount = jsonObject.optInt("currency_amount");
                }
                String currency = "";
                if (jsonObject.has("currency")) {
                    currency = jsonObject.getString("currency");
                }
                int content_num = 0;
                if (jsonObject.has("content_num")) {
                    content_num = jsonObject.optInt("content_num");
                }

                String content_name = "";
                if (jsonObject.has("content_name")) {
                    content_name = jsonObject.getString("content_name");
                }
                String content_id = "";
                if (jsonObject.has("content_id")) {
                    content_id = jsonObject.getString("content_id");
                }

                Map<String, Object> eventValue = new HashMap<String, Object>();
                // The amount is in hundredths: 1999 becomes 19.99 for both revenue and price;
                // casting to float first avoids integer division.
                eventValue.put("af_revenue", (float) currency_amount / 100);
                eventValue.put("af_price", (float) currency_amount / 100);
                eventValue.put("af_currency", currency);
                eventValue.put("af_quantity", content_num);
                eventValue.put("af_content_id", content_id);
                eventValue.put("af_content", content_name);

                // Sent with the context held by the GADCSDKApi instance.
                AppsFlyerLib.getInstance().trackEvent(GADCSDKApi.instance().context, "af_purchase", eventValue);
                Log.i("GADCAF", "onGAEvent 2007 upload end");

            }else if ("1010".equals(eventId)){
                Log.i("GADCAF", "1010 type");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(eventParams);
                // Copies each top-level key as is; nested objects and arrays are passed on as JSON
                // objects, not maps.
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // 这里是一个（key，value）
                    Object value = jsonObject.get(key);
                    eventValue.put(key, value);
                }
                AppsFlyerLib.getInstance().trackEvent(GADCSDKApi.instance().context, "af_login", eventValue);
                Log.i("GADCAF", "onGAEvent 1010 upload end");
            }else if ("pt_1010".equals(eventId)){
                Log.i("GADCAF", "pt_1010 type");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(eventParams);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // 这里是一个（key，value）
                    Object value = jsonObject.get(key);
                    eventValue.put(key, value);
                }
                AppsFlyerLib.getInstance().trackEvent(GADCSDKApi.instance().context, "af_complete_registration", eventValue);
                Log.i("GADCAF", "onGAEvent PT_1010 upload end");

            }else {
                // Fallback: the raw event id becomes the AppsFlyer event name.
                Log.i("GADCAF", "not 2007  1010 PT_1010 type");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                JSONObject jsonObject = new JSONObject(eventParams);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // 这里是一个（key，value）
                    Object value = jsonObject.get(key);
                    eventValue.put(key, value);
                }
                AppsFlyerLib.getInstance().trackEvent(GADCSDKApi.instance().context, eventId, eventValue);
                Log.i("GADCAF", "onGAEvent upload end");
            }

        }catch (Exception e){
            Log.i("GADCAF", "upload event error:" + e.getMessage());
        }
    }

    /**
     * 调用GIANT SDK里面的统计接口，来统计到第三方 end
     *
     */

    /**
     * Application生命周期回调 start
     *
     */

    @Override
    public void onApplicationCreate(final Application applicationContext) {
        super.onApplicationCreate(applicationContext);

        // Secondary processes return here, so AppsFlyer is set up only in the main process.
        if(!isMainProcesses(applicationContext)){
            Log.i("GADCAF", "GADCAF:onApplicationCreate- !isMainProcesses");
            return;
        }
        Log.i("GADCAF", "GADCAF:onApplicationCreate- ");
        // Every callback only logs; attribution data is not stored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.i("GADCAF", "onGAEvent onConversionDataSuccess");
                for (String attrName : conversionData.keySet())
                    Log.i("GADCAF", "onGAEvent onConversionDataSuccess： attribute: " + attrName + "--" + conversionData.get(attrName));
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.i("GADCAF", "onGAEvent onAppOpenAttribution");
                for (String attrName : conversionData.keySet())
                    Log.i("GADCAF", "onGAEvent onAppOpenAttribution： attribute: " + attrName + "--" + conversionData.get(attrName));
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.i("GADCAF", "onGAEvent onConversionDataFail:" + errorMessage);
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.i("GADCAF", "onGAEvent onAttributionFailure:" + errorMessage);
            }
        };

        // The AppsFlyer dev key comes from the instance config entry "config.sdk.appid".
        String devKey = mInstanceConfigInfo.get("config.sdk.appid");
        String packageName =applicationContext.getPackageName();

        Log.i("GADCAF", "onGAEvent appId:" + devKey);
        Log.i("GADCAF", "onGAEvent packageName:" + packageName);

        // Set before init, so AppsFlyer holds back launch reporting until a customer id is
        // provided by setCustomerIdAndTrack below.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().init(devKey, conversionListener, applicationContext.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(applicationContext);

        try {
            // Turns off IMEI and Android ID collection; these calls come after startTracking.
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);

            // The stored app unid becomes the AppsFlyer customer id, which releases the reporting
            // held back above.
            String appUnidString = GADCAppUnid.handleStorageAppUnid(applicationContext.getApplicationContext());
            AppsFlyerLib.getInstance().setCustomerIdAndTrack(appUnidString,applicationContext);
            String appsFlyerUidString = AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext.getApplicationContext());
            JSONObject object = new JSONObject();
            object.put("appsflyerid",appsFlyerUidString);
            object.put("customeruid",appUnidString);
            // Saves {"appsflyerid":..., "customeruid":...} as the channel JSON.
            GADCPreferences.saveChannelJson(applicationContext.getApplicationContext(),object.toString());
            Log.i("GADCAF", "onGAEvent application init end");
        }catch (Exception e){
            // By this point AppsFlyer is already initialised; the customer id and channel JSON may
            // be missing.
            Log.i("GADCAF", "onGAEvent application init exception:" + e.getMessage());
        }


    }



    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    /**
     * Application生命周期回调 end
     *
     */

    public boolean isMainProcesses (Context context){
        // Finds this pid among the running processes, and compares its name with the package name:
        // a process named "pkg:remote" yields false. If the pid is absent, the name stays "" and
        // the result is false.
        try {
        Log.i("GADCAF", "GADCAF:isMainProcesses");
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                processName = process.processName;
                }
            }
            Log.i("GADCAF", "GADCAF:isMainProcesses processName:" + processName);
            return context.getPackageName().equals(processName);
        }catch (Exception e){
            Log.i("GADCAF", "GADCAF:isMainProcesses exception:" + e.getMessage());
            // On failure it assumes the main process, so initialisation still runs.
            return true;
        }
    }

}
