// Stand-in for the Google Play Billing Library 2.x AcknowledgePurchaseResponseListener (not served by a
// registry).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
