/*
 * Process-wide entry point for payments. initSDK picks one payment strategy from an integer type,
 * and the other methods forward pay, purchase-list queries, sku queries and activity lifecycle
 * events to it. pay stores the caller's callback and order id. callback later wraps the status
 * into a response, delivers it once, clears the callback and can close WebPayActivity.
 * updatePageStatus reopens WebPayActivity with a status after a short delay. initSDK has to run
 * first, because every forwarding method dereferences the strategy it sets.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayPlatformSdk {


    /**
     * Static and set to null after one delivery, so each pay receives at most one result.
     */
    public static IPayCallback mIPayCallback;
    private BasePayStrategy mCurrentPayStrategy;
    private Activity activity;
    private boolean mIsHorizontalScreen;

    private String appid;
    private String order3rd;

    /**
     * Set to false when a result is delivered; callers read and reset it through isSendmessge and
     * setSendmessge.
     */
    private boolean isSendMessage = true;

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to Holder, once, without explicit
     * locking.
     */
    public static PayPlatformSdk getInstance() {

        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PayPlatformSdk INSTANCE = new PayPlatformSdk();
    }


    public void setLog() {
    }

    /**
     * 初始化当前的支付方式
     *
     * @param activity
     * @param payType
     */
    public void initSDK(Activity activity, int payType) {
        this.activity = activity;
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "PayPlatformSdk:initSDK-payType=" + payType);
        // Type mapping: 0 is default, 2 is oversea and 3 is ZTHT. Types 1 and 4 are loaded by
        // class name, so the build runs without those modules. Any other value leaves the previous
        // strategy, which is null on first use. Every failure, including a missing class, is
        // caught and logged, and the strategy stays as it was.
        try {
            if (payType == 0) {
                mCurrentPayStrategy = new DefaultPayStrategy(null, activity);
            } else if (1 == payType) {
                mCurrentPayStrategy = ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpPaySdk").newInstance(new HashMap<>(), activity)
                        .get();
                // Only type 1 runs makeUp, with no extras, straight after creation. It is skipped
                // if the reflective load throws.
                makeUp(null);
            } else if (2 == payType) {
                mCurrentPayStrategy = new OverseaPayStrategy(null, activity);
            } else if (3 == payType) {
                mCurrentPayStrategy = new ZTHTPayStrategy(null, activity);
            } else if (4 == payType) {
                mCurrentPayStrategy = ReflectUtils.reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk").newInstance(new HashMap<>(),
                        activity).get();
            }
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "PayPlatformSdk:initSDK-支付初始化异常，请检查对接步骤...");
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "请检查\n1.对接了google支付没有配置google支付的gradle\n2.对接官方支付，config.payment.method配置的是google支付");
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "Throwable:" + throwable.getMessage());
        }
    }


    /**
     * 支付
     * callback：支付回调
     */
    public void pay(GiantPayReq req, IPayCallback callback) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:pay-GiantPayReq=" + req.getProductId());
        // The callback is stored before doPay, so a result reported during doPay can already reach
        // it.
        PayPlatformSdk.mIPayCallback = callback;
        // Kept so callback can attach the order id to whichever response it builds.
        this.order3rd = req.getOrder3rd();
        mCurrentPayStrategy.doPay(req);
    }

    public void getPaidList(Map<String, String> extras) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getPaidList-");
        mCurrentPayStrategy.getPaidList(extras);
    }

    public void getAlreadyPayList(Map<String, String> extras) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getAlreadyPayList-");
        mCurrentPayStrategy.getAlreadyPayList(extras);
    }

    public void onDestroy() {
        mCurrentPayStrategy.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        mCurrentPayStrategy.onNewIntent(intent);
    }

    public void onCreate(Activity activity) {
        mCurrentPayStrategy.onCreate(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentPayStrategy.onActivityResult(requestCode, resultCode, data);
    }

    public void makeUp(Map<String, String> extras) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:makeUp-");
        mCurrentPayStrategy.makeUp(extras);
    }

    public void querySkuDetailsAsync(Map<String, String> extras) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:querySkuDetailsAsync-");
        mCurrentPayStrategy.querySkuDetailsAsync(extras);
    }

    /**
     * 回调支付结果
     *
     * @param msg
     * @param status
     */
    public void callback(String msg, int status) {
        // The two-argument form always closes WebPayActivity if it is open.
        callback(msg, status, true);
    }

    public void callback(String msg, int status, boolean isFinish) {
        GiantSDKLog.getInstance()
                .i("GiantSdkPayBase", "PayPlatformSdk:callback-msg=" + msg + ",statue=" + status + ",isFinish------" + isFinish);
        // If no payment is pending, or its result was already delivered, the status is dropped,
        // but the activity close below still runs.
        if (null != mIPayCallback) {
            BasePayResq basePayResq = new GiantPayResp();
            basePayResq.setOrder3rd(order3rd);
            // A null or empty msg leaves the response's exception message unset.
            if (!TextUtils.isEmpty(msg)) {
                basePayResq.setExceptionMsg(msg);
            }
            mIPayCallback.onPayResp(status, basePayResq);
            isSendMessage = false;
            mIPayCallback = null;
        }

        try {
            if (isFinish) {
                // Errors while finishing the activity are swallowed, so a delivered result is
                // never undone by a failure here.
                if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
                    ActivityUtils.finishActivity(WebPayActivity.class);
                }
            }
        } catch (Throwable e) {
        }


    }

    public void updatePageStatus(String message, final int resultStatus) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:updatePageStatus-resultStatus");
        try {
            // A background thread waits 500 ms and then launches WebPayActivity from the activity
            // stored by initSDK. Exceptions inside the thread are ignored.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(500);
                        Intent intent = new Intent(activity, WebPayActivity.class);
                        intent.putExtra(ConstantsUtil.GIANT_PAY_STATUS, resultStatus);
                        activity.startActivity(intent);
                        GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:updatePageStatus-startActivity");
                        // Zero animations make the page swap without a visible transition.
                        activity.overridePendingTransition(0, 0);
                    } catch (Throwable e) {
                    }
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public boolean isSendmessge() {
        return isSendMessage;
    }

    public void setSendmessge(boolean sendMessage) {
        isSendMessage = sendMessage;
    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }

    /**
     * Volatile, so a value written on one thread is seen on others. It starts at 50.
     */
    private volatile int currentState = 50;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Volatile for the same cross-thread visibility as currentState.
     */
    private volatile String dcversion;

    public String getDcversion() {
        return dcversion;
    }

    public void setDcversion(String dcversion) {
        this.dcversion = dcversion;
    }
}
