/*
 * Wraps one Google Play BillingClient in a lazily created singleton. build creates the client with
 * this object as its purchase and connection listener and starts connecting; purchaseInApp or
 * purchaseSubs then look up the SKU and launch the billing flow, and consumeAsync consumes a
 * purchase and deletes its order record from DBManager on success. The client and the three
 * callback listeners are static, so every caller shares them until endConnection or cleanListener
 * clears them. Connection results go to the setup listener, purchase results (with Play codes
 * mapped to SDK codes) to the purchase listener, and SKU queries to the query listener. Call build
 * before anything else: most methods return early or report an error while the client is null.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvenia.gup.payment.gp.bean.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * GP内购辅助类：集成了初始化连接，查询已购买未消耗的商品、发起购买、（消耗或确认）
 */
public class GoogleBillingUtil implements BillingClientStateListener, PurchasesUpdatedListener {

    private static final String TAG = "GiantSdkPayGP";

    /**
     * Replaced by each build call and set to null by endConnection; every method that checks it
     * stops early until build runs again.
     */
    private static BillingClient mBillingClient;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile GoogleBillingUtil mGoogleBillingUtil;
    /**
     * Set by purchase when the queried SKU matches, just before the billing flow starts; stays
     * null until the first match.
     */
    private SkuDetails currSkuDetails;

    private static OnQueryFinishedListener mOnQueryFinishedListener;
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;

    /**
     * Last result of queryPurchases; null until a query runs while the client is ready.
     */
    private List<Purchase> purchaseList;

    /**
     * Defaults to true; this class only stores it through its getter and setter and does not read
     * it itself.
     */
    private boolean isAutoConsumeAsync = true;

    private GoogleBillingUtil() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from creating two instances.
     */
    public static GoogleBillingUtil getInstance() {
        if (mGoogleBillingUtil == null) {
            synchronized (GoogleBillingUtil.class) {
                if (mGoogleBillingUtil == null) {
                    mGoogleBillingUtil = new GoogleBillingUtil();
                }
            }
        }
        return mGoogleBillingUtil;
    }

    /**
     * Each call builds a fresh client, replaces the static one and requests a connection; the
     * outcome arrives later in onBillingSetupFinished or onBillingServiceDisconnected.
     */
    public GoogleBillingUtil build(Context context) {
        instantiateAndConnectToPlayBillingService(context);
        startConnection();
        return mGoogleBillingUtil;
    }

    /**
     * 创建BillingClient
     */
    public void instantiateAndConnectToPlayBillingService(Context context) {
        // Built from the application context of the given one; setListener(this) routes every
        // purchase result to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases()
                .setListener(this).build();
    }

    /**
     * 连接Google Play
     */
    public boolean startConnection() {
        // false only when build has not run or endConnection cleared the client; true means a
        // connection is ready or has just been requested, not that it is established.
        if (mBillingClient == null) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:startConnection-mBillingClient==null");
            return false;
        }
        // A connection is requested only when not ready, so repeated calls while connected do
        // nothing.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(this);
        }
        return true;
    }

    public void endConnection() {
        // Listeners are cleared before the client check, so they are dropped even when the client
        // is not ready.
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
        // The client is ended and set to null only when ready; a client that is still connecting
        // is kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 一次性消费
     */
    public void purchaseInApp(Activity activity, String skuId, String orderId) {
        purchase(activity, skuId, BillingClient.SkuType.INAPP, orderId);
    }

    /**
     * 订阅
     */
    public void purchaseSubs(Activity activity, String skuId, String orderId) {
        purchase(activity, skuId, BillingClient.SkuType.SUBS, orderId);
    }

    /**
     * Checks the client, requests a connection, queries details for the single SKU, then launches
     * the billing flow for the matching entry; the purchase result arrives later in
     * onPurchasesUpdated. A null client reports onPurchaseError.
     */
    private void purchase(final Activity activity, final String skuId, String skuType, final String orderId) {
        if (mBillingClient == null) {
            if (mOnPurchaseFinishedListener != null)
                mOnPurchaseFinishedListener.onPurchaseError();
            return;
        }
        if (!startConnection()) {
            if (mOnPurchaseFinishedListener != null)
                mOnPurchaseFinishedListener.onPurchaseFail(11);
            return;
        }

        // Build a list to hold all the SKUs.
        List<String> skusList = new ArrayList<>();
        skusList.add(skuId);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skusList).setType(skuType);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        int responseCode = billingResult.getResponseCode();
                        // Only an OK response with a non-null list is searched, and the id must
                        // equal skuId exactly.
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (skuId.equals(sku)) {
                                    currSkuDetails = skuDetails;
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .setDeveloperId(orderId)
                                            .build();
                                    mBillingClient.launchBillingFlow(activity, flowParams);
                                    // Returning on the first match launches at most one billing
                                    // flow even if the list repeats the SKU.
                                    return;
                                }
                            }
                        }

                        // 未查询到商品，回调支付失败
                        ZTMessage result = new ZTMessage();
                        // A non-OK response, a null list or no matching SKU all end here: the
                        // failure goes through IZTLibBase.sendMessage with code 3 and errcode 23,
                        // not through the purchase listener.
                        result.errcode = 23;
                        IZTLibBase.getInstance().sendMessage(3, result);
                    }
                });

    }

    /**
     * 消耗商品（异步）
     */
    public void consumeAsync(final String purchaseJson,
                             final String signature, final String orderId) {
        GiantSDKLog.getInstance().d(TAG, "GoogleBillingUtil:consumeAsync");
        if (mBillingClient == null) {
            return;
        }
        // The listener carries orderId so a successful consume can delete that order's local
        // record.
        final ConsumeResponseListener consumeResponseListener = new MyConsumeResponseListener(orderId);
        // If parsing the JSON or building the params throws, the catch below drops it: no consume
        // request is sent and nothing is reported.
        try {
            // Rebuilt from the purchase JSON and signature; its purchase token tells Google Play
            // which purchase to consume.
            final Purchase purchase = new Purchase(purchaseJson, signature);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .setDeveloperPayload(purchase.getDeveloperPayload())
                            .build();

            mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
        } catch (Throwable e) {
        }
    }

    /**
     * 获取-已购买未消耗的商品
     */
    public synchronized List<Purchase> queryPurchasesInApp() {
        // Delegates to queryPurchases, so it can return null, or the previous list when the client
        // is not ready.
        return queryPurchases();
    }

    /**
     * false when there is no client, or when it is not ready (a reconnect is requested then); true
     * only means the request was handed over, with the history delivered to listener.
     */
    public boolean queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        if (mBillingClient == null) {
            return false;
        }
        if (!mBillingClient.isReady()) {
            startConnection();
            return false;
        }
        mBillingClient.queryPurchaseHistoryAsync(skuType, listener);
        return true;
    }

    /**
     * Synchronized on the instance, like queryPurchasesInApp, so concurrent callers do not
     * interleave replacing purchaseList.
     */
    private synchronized List<Purchase> queryPurchases() {
        if (mBillingClient == null) {
            return null;
        }
        // When not ready only a reconnect is requested, and the previous purchaseList, possibly
        // null, is returned unchanged.
        if (!mBillingClient.isReady()) {
            startConnection();
        } else {
            // Reset first so a null PurchasesResult yields an empty list rather than the previous
            // one.
            purchaseList = new ArrayList<>();

            // Synchronous call that fetches in-app purchases only; subscriptions are not included.
            Purchase.PurchasesResult purchasesInAppResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesInAppResult != null) {
                purchaseList = purchasesInAppResult.getPurchasesList();
            }
        }
        return purchaseList;
    }

    private void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            }
        }
    }

    /**
     * 确认非消耗型商品的购买
     */
    private void acknowledgeNonConsumablePurchasesAsync(List<Purchase> nonConsumables) {
        // Sends one acknowledge request per purchase, identified by its purchase token; the client
        // must be non-null.
        for (Purchase purchase : nonConsumables) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                        }
                    });
        }
    }

    /**
     * The result goes to the query listener set at the time the request runs: onQuerySuccess with
     * the type and list, onQueryFail with the raw Play code, or onQueryError when the client is
     * missing or not ready.
     */
    public void querySkuDetailsAsync(final String skuType, final ArrayList<String> skuList) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                if (mBillingClient == null) {
                    if (mOnQueryFinishedListener != null) {
                        mOnQueryFinishedListener.onQueryError();
                    }
                    return;
                }
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new MySkuDetailsResponseListener(mOnQueryFinishedListener, skuType));
            }
        });
    }

    /**
     * 执行服务请求
     */
    private void executeServiceRequest(Runnable runnable) {
        // Runs the request on the calling thread only when ready; otherwise it requests a
        // connection and reports onQueryError at once, without running the request after
        // connecting.
        if (mBillingClient != null && mBillingClient.isReady()) {
            // If billing service was connected, we can execute the request immediately.
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startConnection();
            if (mOnQueryFinishedListener != null) {
                mOnQueryFinishedListener.onQueryError();
            }
        }
    }

    /**
     * Sku信息监听
     */
    private class MySkuDetailsResponseListener implements SkuDetailsResponseListener {

        /**
         * Shadows the static field and is captured at construction, so a later
         * setOnQueryFinishedListener does not redirect this response.
         */
        private OnQueryFinishedListener mOnQueryFinishedListener;
        private String skuType;

        public MySkuDetailsResponseListener(OnQueryFinishedListener mOnQueryFinishedListener, String skuType) {
            this.mOnQueryFinishedListener = mOnQueryFinishedListener;
            this.skuType = skuType;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (mOnQueryFinishedListener == null) {
                GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onSkuDetailsResponse-警告:接收到购买回调，但回调接口为Null，请设置。eg:setOnQueryFinishedListener()");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            // Unlike purchase errors, the Play response code is passed through unmapped.
            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                mOnQueryFinishedListener.onQuerySuccess(skuType, skuDetailsList);
            else
                mOnQueryFinishedListener.onQueryFail(billingResult.getResponseCode());
        }
    }

    /**
     * Returns the singleton so setters can be chained after getInstance.
     */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener onQueryFinishedListener) {
        mOnQueryFinishedListener = onQueryFinishedListener;
        return mGoogleBillingUtil;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener onPurchaseFinishedListener) {
        mOnPurchaseFinishedListener = onPurchaseFinishedListener;
        return mGoogleBillingUtil;
    }

    public interface OnQueryFinishedListener {
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

        public void onQueryFail(int code);

        public void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
        public void onSetupSuccess();

        public void onSetupFail(int code);

        public void onSetupError();
    }

    public OnStartSetupFinishedListener getOnStartSetupFinishedListener() {
        return mOnStartSetupFinishedListener;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener onStartSetupFinishedListener) {
        mOnStartSetupFinishedListener = onStartSetupFinishedListener;
        return mGoogleBillingUtil;
    }

    /**
     * 购买结果回调
     */
    public interface OnPurchaseFinishedListener {
        public void onPurchaseSuccess(@Nullable List<Purchase> purchases);

        public void onPurchaseFail(int code);

        public void onPurchaseError();
    }

    public boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    public boolean isAutoConsumeAsync() {
        return isAutoConsumeAsync;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    /**
     * Clears the same three listeners as endConnection but leaves the client connected.
     */
    public static void cleanListener() {
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    /**
     * true only for an OK response; SERVICE_DISCONNECTED or any other code gives false with a log
     * line. Requires a non-null client.
     */
    private boolean isSubscriptionSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        boolean result = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:isSubscriptionSupported-SERVICE_DISCONNECTED");
        } else {
            result = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            if (!result) {
                GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:isSubscriptionSupported-" + billingResult.getDebugMessage());
            }
        }
        return result;
    }

    /**
     * 消费回调
     */
    private class MyConsumeResponseListener implements ConsumeResponseListener {
        private String orderId;

        public MyConsumeResponseListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // On OK the record for orderId is deleted through DBManager with IZTLibBase's
            // activity; an empty orderId skips the delete and a failure there is only printed. On
            // any other code the record is left and only logged.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Handle the success of the consume operation.
                Log.i(TAG, "GoogleBillingUtil:onConsumeResponse-suss");
                try {
                    if (!TextUtils.isEmpty(orderId))
                        DBManager.getInstance(IZTLibBase.getInstance().getActivity()).deleteByOrderId(orderId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "GoogleBillingUtil:onConsumeResponse" + billingResult.getDebugMessage());
            }
        }

    }

    /**
     * BillingClientStateListener，初始化连接结果
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Non-OK codes are logged and passed raw to onSetupFail; with no setup listener the
        // outcome is only logged on failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupSuccess();
            }
        } else {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onBillingSetupFinished-初始化失败" + ":code=" + billingResult.getResponseCode() + billingResult.getDebugMessage());
            if (mOnStartSetupFinishedListener != null) {
                mOnStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
            }
        }
    }

    /**
     * BillingClientStateListener，连接Google Play断开
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Only notifies onSetupError; no reconnect happens here, the next call that goes through
        // startConnection requests one.
        GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onBillingSetupFinished-" + "初始化失败");
        if (mOnStartSetupFinishedListener != null) {
            mOnStartSetupFinishedListener.onSetupError();
        }
    }

    /**
     * PurchasesUpdatedListener，购买结果回调，失败时将Google Play响应码转换为SDK错误码
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // With no purchase listener the result is logged and dropped, even a successful purchase,
        // so the listener must be set before launching a purchase.
        if (mOnPurchaseFinishedListener == null) {
            GiantSDKLog.getInstance().i(TAG, "GoogleBillingUtil:onPurchasesUpdated-警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
            return;
        }
        final int code = billingResult.getResponseCode();
        // OK with a null purchase list counts as a failure; OK matches none of the branches below,
        // so the listener receives -1.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
        } else {
            int errorCode = -1;

            // Google Play codes are mapped to SDK codes, e.g. USER_CANCELED gives 14 and
            // ITEM_ALREADY_OWNED gives 20; any code not listed keeps -1.
            if (BillingClient.BillingResponseCode.SERVICE_TIMEOUT == code) {
                errorCode = 22;
            } else if (BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED == code) {
                errorCode = 12;
            } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == code) {
                errorCode = 13;
                // Only a disconnect also requests a reconnect before the failure is reported.
                startConnection();
            } else if (BillingClient.BillingResponseCode.USER_CANCELED == code) {
                errorCode = 14;
            } else if (BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE == code) {
                errorCode = 15;
            } else if (BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == code) {
                errorCode = 16;
            } else if (BillingClient.BillingResponseCode.ITEM_UNAVAILABLE == code) {
                errorCode = 17;
            } else if (BillingClient.BillingResponseCode.DEVELOPER_ERROR == code) {
                errorCode = 18;
            } else if (BillingClient.BillingResponseCode.ERROR == code) {
                errorCode = 19;
            } else if (BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED == code) {
                errorCode = 20;
            } else if (BillingClient.BillingResponseCode.ITEM_NOT_OWNED == code) {
                errorCode = 21;
            }

            mOnPurchaseFinishedListener.onPurchaseFail(errorCode);
        }
    }

    /**
     * 获取当前点击的sku商品信息
     */
    public SkuDetails getCurrSkuDetails() {
        // null until purchase has matched a SKU; each later match overwrites it, and endConnection
        // does not clear it.
        return currSkuDetails;
    }
}
