// Stand-in for the Google Play Billing Library 2.x PurchaseHistoryResponseListener (not served by a registry).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
