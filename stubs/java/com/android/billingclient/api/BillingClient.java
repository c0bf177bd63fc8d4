// Stand-in for the Google Play Billing Library 2.x BillingClient (not served by a registry). There is no Play
// Store here: the client answers at once on the caller's thread. Every product asked for is known, with the
// id and type asked for and no price. A purchase flow ends as a user cancel (nothing is paid) unless a test
// calls setTestPaid(true); then the purchase is recorded in memory, shared by every client of the process,
// where queryPurchases, queryPurchaseHistoryAsync, consumeAsync and acknowledgePurchase find it. The
// signature is the stand-in's own digest of the purchase JSON, not a Google signature.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static boolean testPaid;
    /** Owned purchases (bought, not consumed) by purchase token, and the sku type of each. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final Map<String, String> OWNED_TYPE = new HashMap<>();
    /** The latest purchase of each product, by sku type and then product id. */
    private static final Map<String, Map<String, PurchaseHistoryRecord>> HISTORY = new HashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test only: true makes each purchase flow pay; false (the default) makes it end as a user cancel. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Test only: forgets every recorded purchase. */
    public static synchronized void resetTestStore() {
        OWNED.clear();
        OWNED_TYPE.clear();
        HISTORY.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once with OK and never fails or drops the connection later; the library binds to
     * the Play Store service and can report a failed or lost connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Once connected, every feature is reported as supported and the argument is ignored; the
     * library asks the Play Store, which may answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        return result(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                list.add(new SkuDetails(json.toString()));
            }
        } catch (Exception e) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR, e.getMessage()), null);
            return;
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
    }

    /**
     * The activity is ignored and no purchase screen opens; the library shows Google Play's
     * purchase dialog over it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        SkuDetails skuDetails = params.getSkuDetails();
        Purchase purchase = null;
        BillingResult flowResult;
        synchronized (BillingClient.class) {
            if (!testPaid) {
                flowResult = result(BillingResponseCode.USER_CANCELED, "not paid");
            } else if (findOwned(skuDetails.getSku()) != null) {
                flowResult = result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
            } else {
                try {
                    purchase = record(skuDetails, params.getDeveloperId());
                    flowResult = result(BillingResponseCode.OK, "");
                } catch (Exception e) {
                    flowResult = result(BillingResponseCode.ERROR, e.getMessage());
                }
            }
        }
        List<Purchase> purchases = null;
        if (purchase != null) {
            purchases = new ArrayList<>();
            purchases.add(purchase);
        }
        listener.onPurchasesUpdated(flowResult, purchases);
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult consumeResult;
        synchronized (BillingClient.class) {
            if (!ready) {
                consumeResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            } else if (!SkuType.INAPP.equals(OWNED_TYPE.get(params.getPurchaseToken()))) {
                consumeResult = result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
            } else {
                OWNED.remove(params.getPurchaseToken());
                OWNED_TYPE.remove(params.getPurchaseToken());
                consumeResult = result(BillingResponseCode.OK, "");
            }
        }
        responseListener.onConsumeResponse(consumeResult, params.getPurchaseToken());
    }

    /**
     * Answers OK for any owned token but records nothing, so queried purchases look the same
     * afterwards; in the library the purchase becomes acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult ackResult;
        synchronized (BillingClient.class) {
            if (!ready) {
                ackResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
            } else if (!OWNED.containsKey(params.getPurchaseToken())) {
                ackResult = result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
            } else {
                ackResult = result(BillingResponseCode.OK, "");
            }
        }
        responseListener.onAcknowledgePurchaseResponse(ackResult);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> entry : OWNED.entrySet()) {
                if (skuType.equals(OWNED_TYPE.get(entry.getKey()))) {
                    list.add(entry.getValue());
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            Map<String, PurchaseHistoryRecord> records = HISTORY.get(skuType);
            if (records != null) {
                list.addAll(records.values());
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), list);
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : OWNED.values()) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase record(SkuDetails skuDetails, String developerId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + UUID.randomUUID());
        json.put("packageName", context.getPackageName());
        json.put("productId", skuDetails.getSku());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("developerPayload", "");
        if (developerId != null) {
            json.put("obfuscatedProfileId", developerId);
        }
        String text = json.toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        String signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        Purchase purchase = new Purchase(text, signature);
        String type = skuDetails.getType();
        OWNED.put(purchase.getPurchaseToken(), purchase);
        OWNED_TYPE.put(purchase.getPurchaseToken(), type);
        Map<String, PurchaseHistoryRecord> records = HISTORY.get(type);
        if (records == null) {
            records = new LinkedHashMap<>();
            HISTORY.put(type, records);
        }
        records.put(purchase.getSku(), new PurchaseHistoryRecord(text, signature));
        return purchase;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here; in Billing Library 2.x, build() throws IllegalArgumentException
         * unless this was called first.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
