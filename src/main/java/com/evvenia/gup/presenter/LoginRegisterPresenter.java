package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account-and-password login, phone login (registering a new number), and the SMS code for it.
 * Login results reach the game as message 1, the SMS code result as message 81 of type
 * "sendMobileCode".
 */
public class LoginRegisterPresenter {

    /**
     * Logs in with account and password. The captcha goes only as a pair; nationCode only when
     * given. activity is where the login completes; null means the game's activity.
     */
    public void passportLogin(GiantInvocation invocation, String account, String password, String captchaId,
                              String captchaInput, String nationCode, Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaInput)) {
            params.put("captcha[id]", captchaId);
            params.put("captcha[input]", captchaInput);
        }
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        login(invocation, GiantConsts.Url.REQ_URL_POST_LOGIN, params, activity);
    }

    /**
     * Logs in with a phone number and the SMS code sent to it; the server registers a number it
     * does not know. activity as in passportLogin.
     */
    public void mobileRegister(GiantInvocation invocation, String mobile, String captcha, String nationCode, Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        login(invocation, GiantConsts.Url.REQ_URL_POST_MOBILEREGISTER, params, activity);
    }

    /**
     * Asks the server to send an SMS code of smsType to mobile. Message 81 "sendMobileCode":
     * errcode 0 with msg {lockTime}, -1 with msg {error} when refused, -4 on a network failure.
     */
    public void getVerifierCode(GiantInvocation invocation, String mobile, String smsType, String nationCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", smsType);
        if (!TextUtils.isEmpty(nationCode)) {
            params.put("nationcode", nationCode);
        }
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHA)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(invocation, null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                        sendCodeMessage(0, "lockTime", jsonObject.optString("lock_time"));
                    }

                    @Override
                    public void onFailure(int httpCode, String exception) {
                        sendCodeMessage(-1, "error", exception);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable t) {
                        sendCodeMessage(-4, "error", GiantRequestApi.getNetError(t));
                    }
                });
    }

    private void login(final GiantInvocation invocation, String url, Map<String, Object> params, final Activity activity) {
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTHttpService.post().url(url)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(invocation, null))
                .enqueue(new LoginCallback() {
                    @Override
                    public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                        Activity target = activity != null ? activity : (Activity) IZTLibBase.getInstance().getContext();
                        GiantUtil.loginSuccessData(invocation, target, jsonObject, tokenAuthen);
                    }
                });
    }

    private void sendCodeMessage(int errcode, String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            ZTMessage message = new ZTMessage();
            message.errcode = errcode;
            message.put("type", "sendMobileCode");
            message.put("msg", json);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
