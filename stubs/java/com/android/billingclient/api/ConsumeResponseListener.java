// Stand-in for the Google Play Billing Library 2.x ConsumeResponseListener (not served by a registry).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
