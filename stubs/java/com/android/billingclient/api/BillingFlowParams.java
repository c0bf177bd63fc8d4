// Stand-in for the Google Play Billing Library 2.x BillingFlowParams (not served by a registry).
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String developerId;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            params.developerId = developerId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
