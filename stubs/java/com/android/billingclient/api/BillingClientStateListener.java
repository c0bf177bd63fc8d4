// Stand-in for the Google Play Billing Library 2.x BillingClientStateListener (not served by a registry).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
