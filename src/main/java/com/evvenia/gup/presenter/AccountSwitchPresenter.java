package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

/**
 * Logs a saved account in again with its auth code.
 */
public class AccountSwitchPresenter {

    /**
     * Sends the auth code to the server. Accepted: the account is saved and the login completes
     * (message 1 through GiantUtil.loginAutoOrSwitchData), with the auth code the server returns,
     * or the old one when it returns none. Refused: onLoginComplete with LOGIN_FAILE; network
     * failure: message 1 with errcode -2.
     */
    public void autoLoginAuth(final GiantInvocation invocation, final String authCode, String captchaId, String captchaInput) {
        final Activity activity = (Activity) IZTLibBase.getInstance().getContext();
        ApiModel.getInstance().autoLoginAuth(invocation, authCode, captchaId, captchaInput, new LoginCallback() {
            @Override
            public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                GiantUtil.loginAutoOrSwitchData(invocation, activity, jsonObject,
                        TextUtils.isEmpty(tokenAuthen) ? authCode : tokenAuthen);
            }

            @Override
            public void onFailure(int httpCode, String exception) {
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());
            }
        });
    }
}
