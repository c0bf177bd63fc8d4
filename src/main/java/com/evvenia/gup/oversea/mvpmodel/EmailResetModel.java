/*
 * Resets an email account's password in three asynchronous steps that must run in order.
 * getMailCaptcha stores the address and requests a reset captcha, and getOperateKey trades that
 * captcha for a forget-password key held in operateKey. resetPasswordWithKey then sends the
 * address, key and new password, and passes the response to the shared login-success handling.
 * Results reach the caller through CommonCallback: server content on network failures, the lock
 * time from the captcha step, and an empty string otherwise.
 */
package com.evvenia.gup.oversea.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailResetModel {

    private final String TAG = "EmailResetModel";
    /**
     * Captcha purpose sent to the shared captcha endpoint; EmailLoginModel sends "register" there
     * instead.
     */
    private final String RESET = "reset-password";//邮箱重置密码

    /**
     * Both stay null until earlier steps fill them: getMailCaptcha sets emailAddress and
     * getOperateKey sets operateKey.
     */
    private String emailAddress,operateKey;
    private Activity activity;

    public EmailResetModel(Activity activity) {
        this.activity = activity;
    }


    //获取邮箱验证码
    public void getMailCaptcha(String mailAddress, final CommonCallback<String> commonCallback) {

        // Stored before the request, so the address is kept even if sending the captcha fails.
        this.emailAddress = mailAddress;

        Map<String, Object> form = new HashMap<>();
        form.put("mail", emailAddress);
        form.put("type", RESET);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {

                    GiantSDKLog.getInstance().d(TAG+"getMailCaptcha", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                    // The lock time goes back to the caller as a string; a missing key throws and
                    // is reported as onFail("").
                    String limitTime = jsonObject.getString("lock_time");
                    commonCallback.onSuccess(limitTime);

                } catch (Exception e ) {
                    GiantSDKLog.getInstance().d(TAG+"getMailCaptcha", "解析数据异常：" + e.getMessage());
                    commonCallback.onFail("");
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"getMailCaptcha", "statusCode：" + statusCode + ",content:" + content);
                commonCallback.onFail(content);
            }
        });

    }

    //验证邮箱验证码并获取重置密码key
    public void getOperateKey(String mailCaptcha, final CommonCallback<String> commonCallback) {

        Map<String, Object> form = new HashMap<>();
        // This endpoint takes the address as "account" and the code as "mail_captcha", not the
        // "mail" and "captcha" names used elsewhere.
        form.put("account", emailAddress);
        form.put("mail_captcha", mailCaptcha);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MAIL_KEYS)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {
                    GiantSDKLog.getInstance().d(TAG+"getOperateKey", "statusCode:" + statusCode + ",jsonObject:" + jsonObject.toString());
                    // getString throws before assignment when the key is missing, so a failed
                    // parse leaves any earlier operateKey unchanged.
                    operateKey = jsonObject.getString("forget_password_key");
                    commonCallback.onSuccess("");
                }catch (Exception e){
                    GiantSDKLog.getInstance().d(TAG+"getOperateKey","解析数据异常："+e.getMessage());
                    commonCallback.onFail("");
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"getOperateKey","statusCode："+statusCode+",content:"+content);
                commonCallback.onFail(content);
            }
        });
    }

    //重置密码，并直接登录
    public void resetPasswordWithKey(String password, final CommonCallback<String> commonCallback){

        Map<String, Object> form = new HashMap<>();
        form.put("account",emailAddress);
        // Sends the key from getOperateKey; if that step never succeeded the value is null.
        form.put("forget_password_key", operateKey);
        form.put("password",password);
        // Marks the request as coming from "sdk".
        form.put("from","sdk");

        // Same optional channel id, ad id and channel_login fields as the login and registration
        // requests.
        String channelIdStr = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelIdStr)) {
            form.put("channel_id", channelIdStr);
        }

        String adIdStr = IZTLibBase.getUserInfo().get("config.ad_id");
        if(!TextUtils.isEmpty(adIdStr)){
            form.put("ad_id",adIdStr);
        }

        form.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MAIL_PASSWORD_UPLOAD)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {
                    GiantSDKLog.getInstance().d(TAG+"resetPasswordWithKey", "statusCode:" + statusCode + ",jsonObject:" + jsonObject.toString());
                    // The caller hears of success before loginSuccessData runs; if that call
                    // throws, the catch then also calls onFail("").
                    commonCallback.onSuccess("");

                    GiantUtil.loginSuccessData(GiantInvocation.UI,activity, jsonObject, auth);
                }catch (Exception e){
                    GiantSDKLog.getInstance().d(TAG+"resetPasswordWithKey","解析数据异常："+e.getMessage());
                    commonCallback.onFail("");
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"resetPasswordWithKey","statusCode："+statusCode+",content:"+content);
                commonCallback.onFail(content);
            }
        });
    }
}
