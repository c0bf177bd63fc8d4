/*
 * Connects Google Play Billing to the base pay strategy. doPay launches an in-app or subscription
 * purchase through the GoogleBillingUtil singleton, and its results come back through the three
 * inner listener classes. verifyGoogle posts each matching purchase's data, signature, currency
 * and micros amount to a server notify endpoint. Accepted results are consumed or deleted from the
 * local DBManager store, while failures on live purchases are stored and reported with errcode -1.
 * makeUp replays every stored order with isFromDb set to true, and mGiantPayReq, set by doPay, is
 * the state shared by the purchase listener and verifyGoogle.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.gp.bean.DBManager;
import com.evvenia.gup.payment.gp.bean.GoogleOrderBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpPaySdk extends BasePayStrategy {
    public static final String TAG = "GiantSdkPayGP";
    /**
     * Built once in the constructor with all three listeners attached, then used by every
     * purchase, query and teardown call in this class.
     */
    private GoogleBillingUtil googleBillingUtil = null;
    /**
     * doPay compares the request's product name against this value, while querySkuDetailsAsync
     * compares the caller's skuType against it.
     */
    public static final String TYPE_SUBS = "subs";
    //消耗类商品
    public static final String TYPE_INAPP = "inapp";
    /**
     * Holds the last request passed to doPay and stays null until doPay runs. The purchase
     * listener matches purchases against its product id and sends its order3rd as the order id.
     */
    private GiantPayReq mGiantPayReq;
    /**
     * Field initializers run before the constructor body, so these three listeners already exist
     * when the builder chain registers them.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
    /**
     * Reached only by reflection in onDestroy, and any failure there is swallowed.
     */
    private static final String NBO_PLUGIN = "com.evvenia.gup.payment.gp.GpNBOUtil";

    public GpPaySdk(Map<String, String> map, Activity activity) {
        super(map, activity);
        GiantSDKLog.getInstance().i(TAG, "GpPaySdk:GpPaySdk-gppay GpPaySdk");
        // Each setter returns the util, which allows chaining, and build(activity) comes last so
        // all listeners are in place before setup.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .build(activity);
    }

    @Override
    public void onDestroy() {
        try {
            // This has its own try block, so a failing reflective call still lets endConnection
            // run below.
            ReflectUtils.reflect(NBO_PLUGIN).method("getInstance").method("onDestroy");
        } catch (Exception e) {
        }
        try {
            // Ending the billing connection is guarded separately, and any exception it throws is
            // ignored.
            googleBillingUtil.endConnection();
        } catch (Exception e) {
        }
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        // Stored before the purchase is launched, so the asynchronous purchase callback can match
        // against this request.
        this.mGiantPayReq = giantPayReq;
        GiantSDKLog.getInstance().i(TAG, "GpPaySdk:doPay-gppay dopay");

        try {
            String productName = giantPayReq.getProductName();
            String productId = giantPayReq.getProductId();
            // The product name, not the product id, picks the flow: a name equal to "subs"
            // launches a subscription and anything else launches an in-app purchase. A null name
            // throws here, only the stack trace is printed, and no purchase is launched.
            if (productName.equals(TYPE_SUBS)) {
                googleBillingUtil.purchaseSubs(activity, productId, giantPayReq.getOrder3rd());
            } else {
                googleBillingUtil.purchaseInApp(activity, productId, giantPayReq.getOrder3rd());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every doPay whatever happened with the launch, and replays any orders left in
        // the local store.
        makeUp(null);
    }


    /**
     * Sends one purchase to the server for checking. isFromDb is true for replays from makeUp,
     * which keeps those replays silent and stops them from being stored again.
     */
    private void verifyGoogle(final String orderId, final String INAPP_PURCHASE_DATA,
                              final String INAPP_DATA_SIGNATURE,
                              final String currency, final String amount, final boolean isFromDb) {

        // The path ends with the current request's app id. When doPay has never run, it falls back
        // to game_id from the user info.
        String url = ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL +
                "/service/notify/google/" + (mGiantPayReq != null ? mGiantPayReq.getAppid() : IZTLibBase.getUserInfo().get("game_id"));
        // Every value is sent as a POST parameter under these exact keys.
        Map<String, Object> pointParams = new HashMap<>(16);
        pointParams.put("order_id", orderId);
        pointParams.put("signture", INAPP_DATA_SIGNATURE);
        pointParams.put("signtureData", INAPP_PURCHASE_DATA);
        pointParams.put("currency", currency);
        pointParams.put("amount", amount);
        pointParams.put("device_udid", ZTDeviceUtil.getDeviceUdid(activity));

        ZTPostBuilder builder = (ZTPostBuilder) ZTHttpService.post().url(url);
        // The request is queued asynchronously, so verifyGoogle returns at once and exactly one of
        // the three callbacks below handles the outcome.
        builder.addParams(pointParams).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onServerFailure(int statusCode, String responseString) {
                super.onServerFailure(statusCode, responseString);
                GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onServerFailure-" +
                        statusCode + "---" + responseString + "---isFromDb:" + isFromDb);
                // A failed replay changes nothing, and its row stays in the store for the next
                // makeUp.
                if (isFromDb) {
                    return;
                }
                // Stored for makeUp as on the unaccepted-code path. The server body is forwarded
                // when it parses as JSON, otherwise a bare errcode -1 is sent.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);
                    sendMessage(isFromDb, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        sendMessage(isFromDb, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetFailure(Throwable exception) {
                super.onNetFailure(exception);
                // For a live purchase, a network failure stores the order and reports -1 with no
                // JSON.
                sendMessage(isFromDb, null);
            }

            @Override
            public void onSuccess(Response res, ZTHttpBaseBean httpBaseBeanObj) {
                super.onSuccess(res, httpBaseBeanObj);
                String resString = httpBaseBeanObj.rawResponse;
                GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onSuccess----isFromDb:" + isFromDb);
                try {
                    JSONObject jsonObject = new JSONObject(resString);
                    // getInt throws when "code" is missing or not numeric. The catch below then
                    // treats the response as a failure.
                    int ret = jsonObject.getInt("code");
                    // Only codes 0 and 255 are accepted. Any other code falls through to
                    // sendMessage after this block.
                    if (ret == 0 || ret == 255) {
                        // product_type 1 hands the purchase to consumeAsync. A missing or
                        // different product_type deletes the stored row by order id instead, so
                        // the consume path leaves any row in place here.
                        if (jsonObject.has("product_type") && jsonObject.getInt("product_type") == 1) {
                            //消耗型，调取消耗接口
                            if (googleBillingUtil != null) {
                                googleBillingUtil.consumeAsync(
                                        INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE, orderId);
                            }
                        } else {
                            DBManager.getInstance(activity).deleteByOrderId(orderId);
                        }

                        // Only live purchases report success, with errcode 0 and the server's JSON
                        // attached.
                        if (!isFromDb) {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 0;
                            msg.setJson_obj(jsonObject);
                            IZTLibBase.getInstance().sendMessage(3, msg);
                        }

                        // Returning here skips the failure report below.
                        return;
                    }
                    sendMessage(isFromDb, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(isFromDb, null);
                }
            }


            // Runs only for live purchases. It stores the order for a later makeUp retry and
            // reports errcode -1, with json when given. The stored uid comes from the current
            // mGiantPayReq.
            private void sendMessage(boolean isFromDB, JSONObject json) {
                if (isFromDB) {
                    return;
                }
                GoogleOrderBean bean = new GoogleOrderBean();
                bean.setUid(mGiantPayReq.getUid());
                bean.setOrderId(orderId);
                bean.setINAPP_DATA_SIGNATURE(INAPP_DATA_SIGNATURE);
                bean.setINAPP_PURCHASE_DATA(INAPP_PURCHASE_DATA);
                bean.setAmount(amount);
                bean.setCurrency(currency);

                // A row stored here is returned by queryAll in the next makeUp call.
                DBManager.getInstance(activity).add(bean);

                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                msg.setJson_obj(json);
                IZTLibBase.getInstance().sendMessage(3, msg);
            }
        });
    }


    @Override
    public void makeUp(Map<String, String> args) {
        // The base class handles args first. The rest ignores args and works only from the local
        // store.
        super.makeUp(args);
        /*
         * 消耗型掉单校正
         * */
        try {
            List<GoogleOrderBean> list = DBManager.getInstance(activity).queryAll();
            // A null or empty store ends the call without any network request.
            if (list == null || list.size() <= 0) {
                return;
            }

            // Each row gets its own asynchronous verifyGoogle call with isFromDb true, so all
            // requests run at once. A row is removed here only by an accepted response whose
            // product_type is not 1.
            for (int i = 0; i < list.size(); i++) {
                GiantSDKLog.getInstance().d(TAG, "GpPaySdk:makeUp-" + i + " 数据库中数据：" + list.get(i));
                verifyGoogle(list.get(i).getOrderId(), list.get(i).getINAPP_PURCHASE_DATA(),
                        list.get(i).getINAPP_DATA_SIGNATURE(),
                        list.get(i).getCurrency(), list.get(i).getAmount(), true);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void getPaidList(Map<String, String> productMap) {
        JSONObject result = new JSONObject();
        // 已经购买的consumpable
        JSONArray productIdArray = new JSONArray();
        try {
            // Only the exact value "1" for isHistoryAsync selects the purchase-history query. A
            // missing key, any other value, or a null map uses the current-purchases query
            // instead.
            boolean isQueryAsync = false;

            if (productMap != null && productMap.containsKey("isHistoryAsync")) {
                if ("1".equals(productMap.get("isHistoryAsync"))) {
                    isQueryAsync = true;
                }
            }

            if (isQueryAsync) {
                boolean invoke = googleBillingUtil.queryPurchaseHistoryAsync(
                        TYPE_INAPP, new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                                sendGetPaidListMsg(list);
                            }
                        });
                // A false return from the history query is answered at once with an empty list, so
                // the caller still gets message 81.
                if (!invoke) {
                    sendGetPaidListMsg(null);
                }
                // Returning here stops the synchronous branch from sending a second message.
                return;
            }

            // Each purchase adds its SKU, duplicates included. For example, purchases for "a" and
            // "b" produce {"type":"paidList","msg":{"productId":["a","b"]}}, sent as message 81
            // with errcode 0.
            List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp();
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    String productId = purchase.getSku();
                    productIdArray.put(productId);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productIdArray);

            result.put("type", "paidList");
            result.put("msg", jsonObject);

            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getAlreadyPayList(final Map<String, String> productMap) {

        // With a null map the call only logs, and no message or make-up order follows.
        if (null == productMap) {
            GiantSDKLog.getInstance().e(TAG, "GpPaySdk:getAlreadyPayList-查看 getAlreadyPayList接口对接文档，传入相关参数...");
            return;
        }

        final String productId = productMap.get("productId");
        GiantSDKLog.getInstance().i(TAG, "GpPaySdk:getAlreadyPayList-查看 getAlreadyPayList接口对接文档，传入相关参数..."+productId);
        try {
            // 已经购买的consumpable
            List<Purchase> purchases = googleBillingUtil.queryPurchasesInApp();
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    String getSku = purchase.getSku();
                    if (productId.equals(getSku)) {
                        String INAPP_DATA_SIGNATURE = purchase.getSignature();
                        String INAPP_PURCHASE_DATA = purchase.getOriginalJson();
                        new GpMakeUpOrder().payQuadaNia(activity, productMap,IZTLibBase.getInstance(), INAPP_DATA_SIGNATURE, INAPP_PURCHASE_DATA);
                        return;
                    }
                }
            }
            // When no current purchase matches, the purchase history is searched and its first
            // match is handed over the same way. If nothing matches, nothing is reported.
            googleBillingUtil.queryPurchaseHistoryAsync(TYPE_INAPP, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    GiantSDKLog.getInstance().e(TAG, "GpPaySdk:getAlreadyPayList-onPurchaseHistoryResponse");
                    if (list != null && list.size() > 0) {
                        for (PurchaseHistoryRecord purchase : list) {
                            String getSku = purchase.getSku();
                            if (productId.equals(getSku)) {
                                String INAPP_DATA_SIGNATURE = purchase.getSignature();
                                String INAPP_PURCHASE_DATA = purchase.getOriginalJson();
                                new GpMakeUpOrder().payQuadaNia(activity, productMap,IZTLibBase.getInstance(), INAPP_DATA_SIGNATURE, INAPP_PURCHASE_DATA);
                                return;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void querySkuDetailsAsync(Map<String, String> extras) {
        // A null map sends no message at all, so no skuDetails result follows.
        if (null == extras) {
            return;
        }

        JSONArray skuArray;

        String skuType = extras.get("skuType");
        String skusJson = extras.get("skus");
        ArrayList<String> skus = new ArrayList<>();
        try {
            // skus must be a JSON array of strings, for example ["a","b"], which gives [a, b]. If
            // parsing fails, the query still runs with whatever was added before the error,
            // possibly nothing.
            skuArray = new JSONArray(skusJson);
            for (int i = 0; i < skuArray.length(); i++) {
                skus.add(skuArray.getString(i));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only the exact value "subs" queries subscriptions. Any other skuType, null included,
        // queries in-app products, and the results arrive in MyOnQueryFinishedListener.
        if (TYPE_SUBS.equals(skuType)) {
            googleBillingUtil.querySkuDetailsAsync(TYPE_SUBS, skus);
        } else {
            googleBillingUtil.querySkuDetailsAsync(TYPE_INAPP, skus);
        }
    }


    /**
     * Receives purchase results from GoogleBillingUtil and turns each result into verifyGoogle
     * calls or message 3.
     */
    private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onPurchaseSuccess-" + purchases.toString());
            if (purchases != null && purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase purchase = purchases.get(i);
                    // Only purchases whose SKU equals the current request's product id are
                    // verified, and all others are skipped in this loop.
                    if (purchase.getSku().equals(mGiantPayReq.getProductId())) {
                        String INAPP_PURCHASE_DATA = purchase.getOriginalJson();
                        String INAPP_DATA_SIGNATURE = purchase.getSignature();
                        String currency = "";
                        String amount = "";
                        // Currency and amount are filled only when the util's current SkuDetails
                        // has the same SKU; otherwise empty strings are sent. The amount is micros
                        // as a decimal string, so a price of 0.99 becomes "990000".
                        if (purchase.getSku().equals(GoogleBillingUtil.getInstance().getCurrSkuDetails().getSku())) {
                            currency = GoogleBillingUtil.getInstance().getCurrSkuDetails().getPriceCurrencyCode();
                            amount = GoogleBillingUtil.getInstance().getCurrSkuDetails().getPriceAmountMicros() + "";
                        }
                        // The order id sent to the server is the request's order3rd, not any id
                        // taken from the purchase.
                        verifyGoogle(mGiantPayReq.getOrder3rd(), INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE, currency, amount, false);
                    }
                }
                // Runs once per non-empty callback, after the matching purchases have been queued
                // for verification.
                makeUp(null);
            }
        }

        @Override
        public void onPurchaseFail(int code) {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onPurchaseFail-");
            ZTMessage msg = new ZTMessage();
            msg.errcode = code;
            IZTLibBase.getInstance().sendMessage(3, msg);
        }

        @Override
        public void onPurchaseError() {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onPurchaseError-");
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            IZTLibBase.getInstance().sendMessage(3, msg);
        }
    }


    /**
     * Sends the history SKUs as a paidList payload in message 81 with errcode 0. A null or empty
     * list gives an empty productId array, and exceptions are swallowed without a trace.
     */
    private void sendGetPaidListMsg(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        JSONObject result = new JSONObject();
        // 已经购买的consumpable
        JSONArray productIdArray = new JSONArray();
        try {

            if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                    String productId = purchase.getSku();
                    productIdArray.put(productId);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productIdArray);
            result.put("type", "paidList");
            result.put("msg", jsonObject);
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
        }
    }

    /**
     * All three callbacks lead to sendSkuDetailsMsg. A failure or an error sends the same empty
     * skus array as a successful query that found nothing.
     */
    private class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
            GiantSDKLog.getInstance().d(TAG, "GpPaySdk:onQuerySuccess-" + skuDetailsList.toString());
            sendSkuDetailsMsg(skuDetailsList);
        }

        @Override
        public void onQueryFail(int code) {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onQueryFail-");
            sendSkuDetailsMsg(null);
        }

        @Override
        public void onQueryError() {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onQueryError-");
            sendSkuDetailsMsg(null);
        }
    }

    /**
     * Each SkuDetails becomes an object with five fields, for example
     * {"productId":"a","price":"$0.99","original_price":"$0.99","price_currency_code":"USD","price_amount_micros":990000}.
     * The array is sent as a skuDetails payload in message 81 with errcode 0.
     */
    private void sendSkuDetailsMsg(List<SkuDetails> skuDetailsList) {
        JSONObject result = new JSONObject();
        JSONArray skuArray = new JSONArray();
        try {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    JSONObject skuObject = new JSONObject();
                    skuObject.put("productId", skuDetails.getSku());
                    skuObject.put("price", skuDetails.getPrice());
                    skuObject.put("original_price", skuDetails.getOriginalPrice());
                    skuObject.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                    skuObject.put("price_amount_micros", skuDetails.getPriceAmountMicros());

                    skuArray.put(skuObject);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("skus", skuArray);
            result.put("type", "skuDetails");
            result.put("msg", jsonObject);

            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(result);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The setup outcome is only logged, with the same checklist in every case. No message goes
     * back to the caller, and a failed setup does not stop later pay or query calls from being
     * made.
     */
    private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        @Override
        public void onSetupSuccess() {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onSetupSuccess-");
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n" +
                    "1.测试时手机需要翻墙\n" +
                    "2.测试时必须配置 Google 账号\n" +
                    "3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n" +
                    "4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n" +
                    "5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n" +
                    "6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n" +
                    "7.支付时需要在 Googole 后台配置商品信息");
        }

        @Override
        public void onSetupFail(int code) {
            GiantSDKLog.getInstance().i(TAG, "GpPaySdk:onSetupFail-" + code);
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n" +
                    "1.测试时手机需要翻墙\n" +
                    "2.测试时必须配置 Google 账号\n" +
                    "3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n" +
                    "4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n" +
                    "5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n" +
                    "6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n" +
                    "7.支付时需要在 Googole 后台配置商品信息");
        }

        @Override
        public void onSetupError() {
            GiantSDKLog.getInstance().e(TAG, "GpPaySdk:onSetupError-");
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n" +
                    "1.测试时手机需要翻墙\n" +
                    "2.测试时必须配置 Google 账号\n" +
                    "3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n" +
                    "4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n" +
                    "5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n" +
                    "6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n" +
                    "7.支付时需要在 Googole 后台配置商品信息");
        }
    }
}
