/*
 * Binds an email address to the signed-in account through a series of network calls that report to
 * a CommonCallback. verifyEmail checks that the address is not already taken, and getMailCaptcha
 * asks the server to mail a code; both store the address. bindEmail sends that stored address with
 * the typed code, saves the returned account into accountBean and keeps the operation type in
 * opType. setPassword and notifyLoginSuccess then read accountBean and opType, so they depend on a
 * bindEmail that has already succeeded. Failures reach the callback either with the server content
 * or with an empty message when parsing goes wrong.
 */
package com.evvenia.gup.oversea.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmailBindModel {
    /**
     * Prefixed to the method name to form log tags, for example "EmailBindModelbindEmail".
     */
    private final String TAG = "EmailBindModel";

    /**
     * Sent as the captcha "type" so the mailed code is issued for binding.
     */
    private final String BIND_MAIL = "bind-mail";
    private Activity activity;

    /**
     * Shared between calls: written by verifyEmail and getMailCaptcha, and read by bindEmail.
     */
    private String emailAddress;
    /**
     * Taken from the bind response and passed on in notifyLoginSuccess.
     */
    private String opType;

    /**
     * Set by bindEmail and replaced after a successful setPassword. Both setPassword and
     * notifyLoginSuccess read it.
     */
    private AccountBean accountBean;

    public EmailBindModel(Activity activity){
        this.activity = activity;
    }

    /**
     * 检测邮箱地址是否被绑定
     * @param emailStr
     * @param callback
     */
    public void verifyEmail(String emailStr, final CommonCallback<String> callback){

        // Stored before any check, so a later bindEmail uses this address even if the check then
        // fails.
        emailAddress = emailStr;
        int userLevel = ZTSharedPrefs.getInt(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        String userViewName = ZTSharedPrefs.getString(activity,
                GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        // Only level-1 users are compared with their stored view name. Any other level goes
        // straight to the server query.
        if (userLevel==1){
            //普通用户,判断一下是否有绑定,且绑定邮箱是否和要绑定的邮箱一致,
            // 不能让用户绑定自己已经绑定的邮箱
            if (!TextUtils.isEmpty(userViewName) && userViewName.equals(emailStr)){
                String msg = ResourceUtil.getStringForResName(activity, "evvenia_abroadgup_string_email_bind_email_form_error");
                callback.onFail(msg);
                return;
            }
        }
        Map<String, Object> param = new HashMap<>();
        param.put("account", emailStr);
        // Asks the server for accounts matching the address. A matching result is expected as a
        // JSON array.
        ZTHttpService.get()
                .url(GiantConsts.Url.REQ_URL_POST_QUERY_ACCOUNT)
                .addParams(param)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                        // An object reply instead of an array counts as a failure and is reported
                        // with an empty message.
                        GiantSDKLog.getInstance().d(TAG+"verifyEmail","数据格式返回异常,应为JsonArray"+
                        "，statusCode:"+statusCode+",jsonObject:"+jsonObject);
                        callback.onFail("");
                    }

                    @Override
                    public void onSuccessJsonArray(int statusCode, JSONArray jsonArray, String auth) {
                        GiantSDKLog.getInstance().d(TAG+"verifyEmail","statusCode:"+statusCode+
                                ",jsonArray:"+jsonArray);
                        // A null or empty array means no account uses this address, so binding may
                        // go ahead.
                        if (jsonArray == null || jsonArray.length() == 0){
                            //返回数据为空,说明没有这个账号,可以绑定
                            GiantSDKLog.getInstance().d(TAG+"verifyEmail","返回数据为空,账号不存在");
                            callback.onSuccess("");
                            return;
                        }
                        try{
                            // Only the first element is inspected. getString throws when "account"
                            // is missing, which lands in the catch and reports onFail("").
                            JSONObject jObject = jsonArray.getJSONObject(0);
                            String account = jObject.getString("account");
                            if (!TextUtils.isEmpty(account)){
                                //这个邮箱已经绑定游客账号，禁止绑定,提示
                                String msg =ResourceUtil.getStringForResName(activity, "evvenia_abroadgup_string_guest_bind_email_form_error");
                                callback.onFail(msg);
                            }else{
                                //没有该账号在其他终端绑定，可以绑定邮箱的操作
                                callback.onSuccess("");
                            }
                        }catch(Exception e){
                            GiantSDKLog.getInstance().d(TAG+"verifyEmail","解析数据异常："+e.getMessage());
                            callback.onFail("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        GiantSDKLog.getInstance().d(TAG+"verifyEmail","网络请求失败，statusCode："
                                +statusCode+",content:"+content);
                        callback.onFail(content);
                    }
                });
    }

    /**
     * 获取邮箱验证码（接口mail/captchas）
     * @param emailAddress
     * @param callback
     */
    public void getMailCaptcha(String emailAddress, final CommonCallback<String> callback){
        // Overwrites any address stored by verifyEmail, so bindEmail uses whichever address was
        // set last.
        this.emailAddress = emailAddress;
        Map<String, Object> param = new HashMap<>();
        param.put("mail", emailAddress);
        param.put("type", BIND_MAIL);
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(param)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                        try {
                            GiantSDKLog.getInstance().d(TAG+"getMailCaptcha",
                                    "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                            //邮件验证码发送成功,等待用户输入
                            String result = jsonObject.getString("lock_time");
                            // The "lock_time" value is handed to the caller as a string. If the
                            // key is missing, getString throws and the caller gets onFail("").
                            callback.onSuccess(result);
                        }catch (Exception e){
                            GiantSDKLog.getInstance().d(TAG+"getMailCaptcha","解析数据异常："
                                    +e.getMessage());
                            callback.onFail("");
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String content) {
                        // The server's error content is passed to the caller unchanged.
                        GiantSDKLog.getInstance().d(TAG+"getMailCaptcha","statusCode："
                                +statusCode+",content:"+content);
                        //提示失败消息
                        callback.onFail(content);
                    }
                });

    }

    /**
     * 首先用户输入邮箱验证码，然后通过bind-mail接口来判断验证码是否有效，成功则绑定邮箱
     * @param captcha
     * @param callback
     */
    public void bindEmail(String captcha, final CommonCallback<String> callback){
        Map<String, Object> param = new HashMap<>();
        // Uses the address stored by the most recent verifyEmail or getMailCaptcha call, not a
        // parameter.
        param.put("mail", emailAddress);
        param.put("captcha",captcha);
        //游客有uid
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        // The auth code stored in the local database for this uid signs the request, and the same
        // uid is substituted into the bind URL.
        String authCode = DBManager.getInstance(activity).queryAuthCode(uid);
        ZTHttpService.post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_BIND,uid))
                .addParams(param)
                .addHeader(GiantRequest.requestHeader(authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                        try {
                            GiantSDKLog.getInstance().d(TAG + "bindEmail", "statusCode:" +
                                    statusCode + ",jsonObject:" + jsonObject);
                            int level = ZTSharedPrefs.getInt(activity,
                                    GiantConsts.UserInfo.GIANT_USER_LEVEL);
                            // Level 0 is the visitor case. Once the email is bound, the saved
                            // visitor file and the visitor login preference are emptied.
                            if (level == 0){
                                // 绑定邮箱成功后，本地保存的游客号就该清空了。
                                GiantAccountUtil.saveVisitorToFile(activity,"");
                                ZTSharedPrefs.putPair(activity,
                                        "giant_visitor_login_info", "");
                            }
                            // The saved account must not be null, because setPassword and
                            // notifyLoginSuccess read it later. A null result is reported as
                            // onFail("").
                            accountBean = GiantUtil.saveAccountInfoOnly(activity, jsonObject, auth);
                            // optString yields an empty string when the response has no "optype".
                            opType = jsonObject.optString("optype");
                            GiantSDKLog.getInstance().d(TAG + "bindEmail", "opType is:" + opType);
                            if (accountBean==null){
                                GiantSDKLog.getInstance().d(TAG + "bindEmail",
                                        "保存信息返回的accountBean为空");
                                callback.onFail("");
                                return;
                            }
                            callback.onSuccess("");
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().d(TAG + "bindEmail",
                                    "解析数据异常：" + e.getMessage());
                            callback.onFail("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        GiantSDKLog.getInstance().d(TAG + "bindEmail", "statusCode："
                                + statusCode + ",content:" + content);
                        callback.onFail(content);
                    }
                });
    }



    public void setPassword(String password, final CommonCallback<String> callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // Reads accountBean directly, so it depends on a successful bindEmail. The stk value is
        // sent as "change_mobile_key" only when it is non-empty.
        if(!TextUtils.isEmpty(accountBean.stk)){
            params.put("change_mobile_key", accountBean.stk);
        }
        // An empty password is left out of the request instead of being sent blank.
        if(!TextUtils.isEmpty(password)){
            params.put("password", password);
        }
        ZTHttpService.post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_PASSWORD_CHANGES, accountBean.uid))
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(accountBean.authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String authCode) {
                        try {
                            // The response's "account" object becomes the new bean. Its auth code
                            // comes from this response, while token and channel_info are copied
                            // from the bean saved by bindEmail.
                            AccountBean tempAccountBean = new Gson().fromJson(jsonObject.get("account").toString(), AccountBean.class);
                            tempAccountBean.setAuthCode(authCode);
                            tempAccountBean.setToken(accountBean.token);
                            tempAccountBean.setChannel_info(accountBean.channel_info);
                            // The field is replaced only after every step above has succeeded. On
                            // an exception the bean from bindEmail stays in place.
                            accountBean = tempAccountBean;
                            callback.onSuccess("");
                        }catch (Exception e){
                            GiantSDKLog.getInstance().d(TAG+"setNewAccountPassword","解析数据异常："
                                +e.getMessage());
                            callback.onFail("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        GiantSDKLog.getInstance().d(TAG+"setNewAccountPassword",
                                "statusCode:" + statusCode + ",content:" + content);
                        callback.onFail(content);
                    }
                });

    }

    public void notifyLoginSuccess(){
        // Reports the bind using the UI invocation, the stored opType and the current accountBean,
        // which is the refreshed one if setPassword succeeded.
        GiantUtil.bindSuccessWithAccountBean(activity, GiantInvocation.UI, opType, accountBean);

    }
}
