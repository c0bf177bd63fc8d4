/*
 * Overseas channel: doPay turns the request's set order fields into a bundle and passes it, with
 * pay type "1", to the inherited startIntentPay.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays through the overseas web pay page (WebPayActivity type "1").
 */
public class OverseaPayStrategy extends BasePayStrategy {

    public OverseaPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startIntentPay("1", giantPayReq.toBundle());
    }
}
