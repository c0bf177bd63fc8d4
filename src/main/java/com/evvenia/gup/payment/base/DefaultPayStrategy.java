/*
 * Official channel: doPay turns the request's set order fields into a bundle and passes it, with
 * pay type "0", to the inherited startIntentPay.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays through the official web pay page (WebPayActivity type "0").
 */
public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startIntentPay("0", giantPayReq.toBundle());
    }
}
