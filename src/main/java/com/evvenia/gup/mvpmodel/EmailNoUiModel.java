/*
 * Drives email registration and login without any UI of its own: one method asks the server to
 * mail a code, and two log in by mailed code or by password. Each request is built from a
 * parameter map and sent asynchronously through ZTHttpService, and an anonymous ResponseCallback
 * reports the outcome. sendMailCode answers through IZTLibBase.sendMessage with message id 81 and
 * errcode 0, -1 or -4. Both login methods pass success to GiantUtil.loginSuccessData and failures
 * to ZTLibGiant.sendGiantMessage with -1 or -4. Callers use the single eagerly created instance.
 */
package com.evvenia.gup.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EmailNoUiModel {
    /**
     * Created when the class is initialised, so getSingle needs no locking; the private
     * constructor keeps it the only instance.
     */
    private static final EmailNoUiModel SINGLE = new EmailNoUiModel();
    /**
     * Prefix for log tags; each method appends its own name, e.g. EmailNoUiModelsendMailCode.
     */
    private final String TAG = "EmailNoUiModel";

    private EmailNoUiModel() {

    }

    public static EmailNoUiModel getSingle() {
        return SINGLE;
    }


    /**
     * 发送验证码
     *
     * @param mail 邮箱
     */
    public void sendMailCode(String mail) {

        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        // The type is fixed to register, so every code this method requests is a registration
        // code.
        params.put("type", "register");
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String accessToken) {

                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);

                            // getString throws if lock_time is absent, which skips the success
                            // message and lands in the catch that reports errcode -1 instead;
                            // otherwise the value is forwarded as lockTime inside msg.
                            String lockTime = jsonObject.getString("lock_time");
                            JSONObject json = new JSONObject();
                            json.put("lockTime", lockTime);

                            // Message layout shared by all three callbacks: errcode carries the
                            // outcome, type names the operation, and msg holds a JSON object with
                            // either lockTime or error.
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.put("type", "sendMailCode");
                            message.put("msg", json);
                            IZTLibBase.getInstance().sendMessage(81, message);
                        } catch (Exception e) {
                            // JSONObject.put declares a checked JSONException, so the fallback
                            // needs its own try; if it fails, the error is only logged and no
                            // message is sent.
                            try {
                                GiantSDKLog.getInstance().d(TAG + "sendMailCode", "解析数据异常：" + e.getMessage());
                                JSONObject json = new JSONObject();
                                json.put("error", e.getMessage());
                                ZTMessage message = new ZTMessage();
                                message.errcode = -1;
                                message.put("type", "sendMailCode");
                                message.put("msg", json);
                                IZTLibBase.getInstance().sendMessage(81, message);
                            } catch (Exception e2) {
                                GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onSuccess,传递error异常：" + e2.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable throwable) {
                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onNetErrorResponse：" + throwable.getMessage());
                            JSONObject json = new JSONObject();
                            // getNetError turns the throwable into error text; -4 sets network
                            // failures apart from the -1 used for server and parsing errors.
                            json.put("error", GiantRequestApi.getNetError(throwable));
                            ZTMessage message = new ZTMessage();
                            message.errcode = -4;
                            message.put("type", "sendMailCode");
                            message.put("msg", json);
                            IZTLibBase.getInstance().sendMessage(81, message);
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {

                        try {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure：" + statusCode + ",content：" + error);
                            JSONObject json = new JSONObject();
                            // A non-success status forwards the server's error text unchanged with
                            // errcode -1, the same code used when parsing a success body fails.
                            json.put("error", error);
                            ZTMessage message = new ZTMessage();
                            message.errcode = -1;
                            message.put("type", "sendMailCode");
                            message.put("msg", json);
                            IZTLibBase.getInstance().sendMessage(81, message);
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                        }
                    }
                });
    }


    /**
     * 邮箱短信验证登陆
     *
     * @param mail    邮箱
     * @param captcha 验证码
     */
    public void mailCaptchaLogin(String mail, String captcha) {
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("captcha", captcha);
        // Adds the same channel_id, ad_id and channel_login fields as the ApiModel login requests,
        // with each optional field sent only when non-empty.
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // This login uses the INTERFACE header variant with no token, while mailPassWordLogin uses
        // the plain variant.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_AUTH)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, null))
                .enqueue(new ResponseCallback() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String accessToken) {
                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                        // Only a non-empty string form of the response reaches loginSuccessData;
                        // the IZTLibBase context is cast to Activity, so it must be one when the
                        // callback runs or the cast throws ClassCastException.
                        if (!TextUtils.isEmpty(jsonObject.toString())){
                            GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, accessToken);
                        }else {
                            // An empty body is reported as a failure with code -1 and a fixed
                            // text.
                            ZTLibGiant.sendGiantMessage(-1, "data is null");
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable throwable) {
                        // Network errors go out with -4 and the getNetError text, matching the
                        // codes sendMailCode uses.
                        ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(throwable));
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "onFailure：" + statusCode + ",content：" + error);
                        ZTLibGiant.sendGiantMessage(-1, error);
                    }
                });
    }


    /**
     * 邮箱密码登陆
     *
     * @param account  邮箱
     * @param password 密码
     */
    public void mailPassWordLogin(String account, String password) {
        // The email address goes under the generic account key and is posted to the general login
        // URL together with the password.
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // Although the header is the plain variant, the success path still hands INTERFACE to
        // loginSuccessData, as mailCaptchaLogin does.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject, String accessToken) {
                        GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onSuccess，statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                        if (!TextUtils.isEmpty(jsonObject.toString())){
                            GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, accessToken);
                        }else {
                            ZTLibGiant.sendGiantMessage(-1, "data is null");
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(e));
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onFailure，statusCode：" + statusCode + ",content:" + content);
                        // A server rejection is forwarded with -1 and the raw content text.
                        ZTLibGiant.sendGiantMessage(-1, content);
                    }
                });
    }
}
