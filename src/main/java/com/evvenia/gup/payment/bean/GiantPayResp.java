package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * The payment result PayPlatformSdk hands to the game's callback.
 */
public class GiantPayResp extends BasePayResq {
}
