/*
 * Base for payment strategies that keeps the host activity and a string map given at construction.
 * Subclasses must implement doPay; the query, make-up, list and lifecycle hooks do nothing by
 * default, so a subclass overrides only what it supports. startIntentPay opens WebPayActivity with
 * the given pay type and extras.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;

import java.util.Map;

/**
 * 支付抽象类，实现该类即可以支持对应支付功能
 */
public abstract class BasePayStrategy implements IPay {

    /**
     * Set once in the constructor; startIntentPay uses it both as the Intent's context and to
     * start the activity, so it must not be null there.
     */
    protected Activity activity;
    protected Map<String, String> payMap;

    public BasePayStrategy(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }

    @Override
    public abstract void doPay(GiantPayReq giantPayReq);

    public void querySkuDetailsAsync(Map<String, String> map) {

    }

    public void makeUp(Map<String, String> map) {
    }

    public void getPaidList(Map<String, String> map) {
    }

    public void getAlreadyPayList(Map<String, String> map) {
    }

    /**
     * 跳转网页支付
     */
    public void startIntentPay(String type, Bundle extras) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        // The type is added after the extras, so a GIANT_PAY_TYPE key already inside extras is
        // overwritten by this value.
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);// 不要动画
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
