// Stand-in for the Google Play Billing Library 2.x SkuDetailsResponseListener (not served by a registry).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
