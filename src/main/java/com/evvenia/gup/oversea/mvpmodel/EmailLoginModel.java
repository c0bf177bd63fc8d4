/*
 * Drives an email account flow through chained asynchronous HTTP requests. verifyEmail stores the
 * address and asks the server whether it belongs to an email-type account; getMailCaptcha,
 * registerEmailAccount and emailLogin then reuse that stored address. registerEmailAccount saves
 * the returned account into accountBean, which setNewAccountPassword and notifyLoginSuccess both
 * read, so it must succeed before either runs. Every method reports through a CommonCallback: the
 * server content on network failure, the lock time from a captcha request, and an empty string
 * otherwise.
 */
package com.evvenia.gup.oversea.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailLoginModel {

    private final String TAG = "EmailLoginModel";
    /**
     * Compared with the "type" of the first query result; only a value of 1 counts as an existing
     * email account.
     */
    private final int EMAIL_TYPE = 1;//邮箱账号

    /**
     * Set only in registerEmailAccount's success handler; setNewAccountPassword reads its stk,
     * uid, authCode, token and channel_info fields directly, so a registration must have succeeded
     * first.
     */
    private AccountBean accountBean;
    /**
     * Written by verifyEmail and read by every later request, so verifyEmail has to be called
     * before the other methods.
     */
    private String emailAddress;//邮箱地址
    private Activity activity;
    /**
     * Captcha purpose sent to the captcha endpoint; the reset flow in EmailResetModel sends
     * "reset-password" to the same endpoint instead.
     */
    private final String REGISTER = "register";//邮箱验证码获取类型

    public EmailLoginModel(Activity activity){
        this.activity = activity;
    }

    //验证邮箱并获取邮箱账号类型
    public void verifyEmail(final String emailAddress, final CommonCallback<String> commonCallback){

        // Stored before the request is sent, so the address is kept even when verification later
        // fails.
        this.emailAddress = emailAddress;

        Map<String, Object> form = new HashMap<>();
        form.put("account", emailAddress);
        // GET query by account; the server is expected to answer with a JSON array, delivered to
        // onSuccessJsonArray.
        ZTHttpService.get().url(GiantConsts.Url.REQ_URL_POST_QUERY_ACCOUNT)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                // An object-shaped reply is not the expected array, so it is treated as a failed
                // check.
                GiantSDKLog.getInstance().d(TAG + "verifyEmail", "数据格式返回异常,应为JsonArray，statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                commonCallback.onFail("");
            }

            @Override
            public void onSuccessJsonArray(int statusCode, JSONArray jsonArray, String auth) {
                GiantSDKLog.getInstance().d(TAG + "verifyEmail", "statusCode:" + statusCode + ",jsonArray:" + jsonArray);
                // A null or empty array means the address has no account, reported as onFail("")
                // just like a parse error.
                if (jsonArray == null || jsonArray.length() == 0) {
                    GiantSDKLog.getInstance().d(TAG + "verifyEmail", "返回数据为空,账号不存在");
                    //为空表示邮箱未注册过
                    commonCallback.onFail("");
                    return ;
                }
                try {
                    // Only the first entry is examined; any further entries are ignored.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int type = jsonObject.getInt("type");
                    String account = jsonObject.getString("account");
                    if (type == EMAIL_TYPE && !TextUtils.isEmpty(account)) {

                        commonCallback.onSuccess("");
                    }else {
                        commonCallback.onFail("");
                    }

                } catch (Exception e ) {
                    // Reached when the entry lacks "type" or "account" or "type" is not an
                    // integer, since getJSONObject, getInt and getString throw JSONException.
                    GiantSDKLog.getInstance().d(TAG + "verifyEmail", "解析数据异常：" + e.getMessage());
                    commonCallback.onFail("");

                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG + "verifyEmail", "网络请求失败，statusCode：" + statusCode + ",content:" + content);
                // Only this path forwards the server's content to the caller; the others pass an
                // empty string.
                commonCallback.onFail(content);
            }
        });
    }

    //获取邮箱验证码
    public void getMailCaptcha(final CommonCallback<String> commonCallback){

        Map<String, Object> form = new HashMap<>();
        // Relies on the address stored by verifyEmail; without that call this field is null.
        form.put("mail", emailAddress);
        form.put("type", REGISTER);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {

                    GiantSDKLog.getInstance().d(TAG + "getMailCaptcha", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                    // The lock time is handed to the caller as a string; a missing key throws and
                    // becomes onFail("").
                    String limitTime = jsonObject.getString("lock_time");
                    commonCallback.onSuccess(limitTime);

                } catch (Exception e ) {
                    GiantSDKLog.getInstance().d(TAG + "getMailCaptcha", "解析数据异常：" + e.getMessage());
                    commonCallback.onFail("");
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG + "getMailCaptcha", "statusCode：" + statusCode + ",content:" + content);
                commonCallback.onFail(content);
            }
        });
    }

    //注册邮箱账号
    public void registerEmailAccount(String captcha, final CommonCallback<String> commonCallback){

        Map<String, Object> form = new HashMap<>();
        form.put("mail", emailAddress);
        form.put("captcha", captcha);

        // Concatenating with an empty string turns the platform value into a String for the form.
        String channelIdStr = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelIdStr)) {
            form.put("channel_id", channelIdStr);
        }

        // The ad id is taken from the SDK's user info and sent only when it is present and
        // non-empty.
        String adIdStr = IZTLibBase.getUserInfo().get("config.ad_id");
        if(!TextUtils.isEmpty(adIdStr)){
            form.put("ad_id",adIdStr);
        }

        form.put("channel_login",GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MAIL_AUTH)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {
                    GiantSDKLog.getInstance().d(TAG+"registerEmailAccount","statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                    // Keeps the saved account for setNewAccountPassword and notifyLoginSuccess; a
                    // null result means saving failed and is reported as a failure.
                    accountBean = GiantUtil.saveAccountInfoOnly(activity, jsonObject, auth);
                    if (accountBean == null) {
                        GiantSDKLog.getInstance().d(TAG+"registerEmailAccount","保存信息返回的accountBean为空");
                        commonCallback.onFail("");
                    }else {
                        commonCallback.onSuccess("");
                    }

                }catch (Exception e){
                    GiantSDKLog.getInstance().d(TAG+"registerEmailAccount","解析数据异常："+e.getMessage());
                    commonCallback.onFail("");
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"registerEmailAccount","statusCode："+statusCode+",content:"+content);
                commonCallback.onFail(content);
            }
        });
    }

    //为变登陆账号设置新密码
    public void setNewAccountPassword(String password, final CommonCallback<String> commonCallback){

        Map<String,Object> form = new HashMap<>();
        // The stk value is sent as change_mobile_key only when non-empty; likewise an empty
        // password is left out of the form.
        if(!TextUtils.isEmpty(accountBean.stk)) {
            form.put("change_mobile_key", accountBean.stk);
        }
        if (!TextUtils.isEmpty(password)) {
            form.put("password", password);
        }

        // The account uid is substituted into the URL and its authCode goes into the request
        // header, both from the registered account.
        String url = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_PASSWORD_CHANGES, accountBean.uid);
        ZTHttpService.post().url(url).addParams(form).addHeader(GiantRequest.requestHeader(accountBean.authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG+"setNewAccountPassword", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                try {
                    // The "account" object is re-parsed with Gson; a missing key or a Gson error
                    // lands in the catch and reports onFail("").
                    Object object = jsonObject.get("account");
                    Gson gson = new Gson();
                    AccountBean newAccount = gson.fromJson(object.toString(),AccountBean.class);
                    // The new auth value from this response replaces the one from registration.
                    newAccount.setAuthCode(auth);
                    //沿用旧账号的token和渠道信息
                    newAccount.setToken(accountBean.token);
                    newAccount.setChannel_info(accountBean.channel_info);
                    // The caller is told of success before the new account is handed to
                    // loginSuccessWithAccountBean.
                    commonCallback.onSuccess("");
                    GiantUtil.loginSuccessWithAccountBean(activity,GiantInvocation.UI,newAccount);
                } catch (Exception e) {
                    GiantSDKLog.getInstance().d(TAG+"setNewAccountPassword","解析数据异常："+e.getMessage());
                    commonCallback.onFail("");
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"setNewAccountPassword", "statusCode:" + statusCode + ",content:" + content);
                commonCallback.onFail(content);
            }
        });

    }

    //邮箱账号登录
    public void emailLogin(String password, final CommonCallback<String> commonCallback){

        Map<String, Object> form = new HashMap<>();
        // Logs in with the address stored by verifyEmail and the password given here.
        form.put("account", emailAddress);
        form.put("password", password);

        String channelIdStr = "" + IZTLibBase.getInstance().getPlatform();
        if(!TextUtils.isEmpty(channelIdStr)){
            form.put("channel_id", channelIdStr);
        }

        String adIdStr = IZTLibBase.getUserInfo().get("config.ad_id");
        if(!TextUtils.isEmpty(adIdStr)){
            form.put("ad_id",adIdStr);
        }

        form.put("channel_login",GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(form).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG+"emailLogin", "onSuccess，statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                // No fields are checked here; the whole response and auth go to loginSuccessData
                // after the caller has been notified.
                commonCallback.onSuccess("");
                GiantUtil.loginSuccessData(GiantInvocation.UI,activity, jsonObject, auth);
            }

            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG+"emailLogin", "onFailure，statusCode：" + statusCode + ",content:" + content);
                commonCallback.onFail(content);
            }
        });
    }

    /**
     * Completes login with the account saved by registerEmailAccount without changing its
     * password.
     */
    public void notifyLoginSuccess(){
        GiantUtil.loginSuccessWithAccountBean(activity,GiantInvocation.UI,accountBean);
    }
}
