/*
 * ZTHT channel: doPay turns the request's set order fields into a bundle and passes it, with pay
 * type "2", to the inherited startIntentPay.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays through the ZTHT web pay page (WebPayActivity type "2").
 */
public class ZTHTPayStrategy extends BasePayStrategy {

    public ZTHTPayStrategy(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startIntentPay("2", giantPayReq.toBundle());
    }
}
