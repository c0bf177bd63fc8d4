// Stand-in for the Google Play Billing Library 2.x PurchasesUpdatedListener (not served by a registry).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
