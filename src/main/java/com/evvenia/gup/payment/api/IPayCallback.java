package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * Receives the result of one payment: its status (10 done, 60 doing, 50 cancelled or still
 * initial, other codes as the pay page reports them) and the order it belongs to.
 */
public interface IPayCallback {
    void onPayResp(int status, BasePayResq resp);
}
