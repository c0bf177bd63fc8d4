package com.evvenia.gup.presenter;

import android.content.Context;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.ApiModel;

import org.json.JSONObject;

/**
 * Guest login without the first-login screen.
 */
public class MainGiantPresenter {

    /**
     * Guest login that the game asked for with fastLogin: done as from the SDK's screens.
     */
    public void guestZTLogin(Context context, String guestAccount, String captchaId, String captchaInput) {
        guestLogin(GiantInvocation.UI, context, guestAccount, captchaId, captchaInput);
    }

    /**
     * Logs in the saved guest account, or creates one for this device when guestAccount is
     * empty. Success: the guest is saved and the login completes (message 1, through
     * GiantUtil.vistorLoginOK); refusal: message 1 with errcode -1; network failure: -2.
     */
    public void guestLogin(final GiantInvocation invocation, final Context context, String guestAccount, String captchaId, String captchaInput) {
        ApiModel.getInstance().guestLogin(invocation, context, guestAccount, captchaId, captchaInput, new LoginCallback() {
            @Override
            public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                GiantUtil.vistorLoginOK(invocation, context, jsonObject, tokenAuthen);
            }
        });
    }
}
