package com.evvenia.gup.presenter;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.net.ResponseCallback;

import org.json.JSONObject;

/**
 * The answer to a login request: a refusal (also one with extra data, or a captcha request) is
 * message 1 with errcode -1, a network failure message 1 with errcode -2.
 */
abstract class LoginCallback extends ResponseCallback {

    @Override
    public void onFailure(int httpCode, String exception) {
        ZTLibGiant.sendGiantMessage(-1, exception);
    }

    @Override
    public void onFailure(int httpCode, String exception, JSONObject extra) {
        onFailure(httpCode, exception);
    }

    @Override
    public void onVerification(int httpCode, JSONObject errorJson) {
        onFailure(httpCode, errorJson.toString());
    }

    @Override
    public void onNetErrorResponse(Throwable t) {
        ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(t));
    }
}
