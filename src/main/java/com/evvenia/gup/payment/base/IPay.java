/*
 * Implementations start a payment for the given request in doPay.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

/**
 * A payment channel.
 */
public interface IPay {
    void doPay(GiantPayReq giantPayReq);
}
