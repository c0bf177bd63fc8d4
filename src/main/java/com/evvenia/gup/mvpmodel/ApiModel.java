/*
 * Builds and sends the account requests of the login flow: account lookup, guest login, token
 * authentication, password change and image captcha fetching. Each method fills a parameter map,
 * picks a URL constant and a GiantRequest header, and hands the request to ZTHttpService with the
 * caller's ResponseCallback. Results therefore arrive asynchronously; nothing is returned or
 * stored here. Captcha id and input are attached only as a pair. Guest and auth logins add channel
 * and ad fields read from IZTLibBase.
 */
package com.evvenia.gup.mvpmodel;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

public class ApiModel {
    private static ApiModel instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test keeps two threads that both passed the outer test from each building one.
     */
    public static ApiModel getInstance() {
        if (instance == null) {
            synchronized (ApiModel.class) {
                if (instance == null) {
                    instance = new ApiModel();
                }
            }
        }
        return instance;
    }

    /**
     * 查询用户以及验证码token
     */
    public void queryLoginAccount(String loginAccount, String captchaId, String captchaInput, String nationCode, ResponseCallback responseCallback) {
        Map<String, Object> parms = new HashMap<>();
        parms.put("account", loginAccount);
        // Both captcha fields must be non-empty to be sent; an id with empty input sends neither
        // key, leaving only account and nationcode.
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaInput)) {
            parms.put("captcha[id]", captchaId);
            parms.put("captcha[input]", captchaInput);
        }
        parms.put("nationcode", nationCode);
        // Unlike the other requests here, this one goes out as GET, with the map as its
        // parameters.
        ZTHttpService.get().url(GiantConsts.Url.REQ_URL_POST_QUERY_ACCOUNT)
                .addParams(parms)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(responseCallback);
    }

    /**
     * 游客登陆
     */
    public void guestLogin(GiantInvocation giantInvocation, Context context, String account, String captchaId, String captchaInput, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(account)) {  // 如果用户输入了账号则使用该账号升级
            params.put("account", account);
        } else {
            // With no account typed, the device UDID identifies the guest instead; when it is
            // filtered out too, the request carries neither account nor device_udid.
            String deviceUdid = ZTDeviceUtil.getDeviceUdid(context);
            if (!TextUtils.isEmpty(deviceUdid) && !"000000000000000".equals(deviceUdid)) { // 设备id为“000000000000000”时不传输
                params.put("device_udid", deviceUdid);
            }
        }
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaInput)) {
            params.put("captcha[id]", captchaId);
            params.put("captcha[input]", captchaInput);
        }
        // Concatenating with an empty string turns whatever getPlatform returns into text before
        // the emptiness test.
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // giantInvocation must not be null because equals is called on it; INTERFACE selects the
        // two-argument header variant, and any other value uses the single-argument one, here
        // without a token.
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_GUEST_LOGIN)
                .addParams(params)
                .addHeader(giantInvocation.equals(GiantInvocation.INTERFACE) ?
                        GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) :
                        GiantRequest.requestHeader(null))
                .enqueue(responseCallback);
    }

    /**
     * 验证用户登陆
     */
    public void autoLoginAuth(GiantInvocation giantInvocation, String accessToken, String captchaId, String captchaInput, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>(16);
        // The access token travels only in the header, never in the parameter map.
        params.put("type", "auth");
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(params)
                .addHeader(giantInvocation.equals(GiantInvocation.INTERFACE) ?
                        GiantRequest.requestHeader(GiantInvocation.INTERFACE, accessToken) :
                        GiantRequest.requestHeader(accessToken))
                .enqueue(responseCallback);
    }

    /**
     * 设置,更改密码
     *
     * @param uid               用户ID
     * @param accessToken       用于校验登陆状态
     * @param change_mobile_key 用于修改手机邮箱的标识
     * @param password          新密码
     */
    public void settingPwd(String uid, String accessToken, String change_mobile_key, String password, ResponseCallback responseCallback) {
        // Each key is added only when its value is non-empty, so a call with just a password sends
        // only password.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(change_mobile_key)) {
            params.put("change_mobile_key", change_mobile_key);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        ZTHttpService.post().url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_PASSWORD_CHANGES, uid))
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(accessToken))
                .enqueue(responseCallback);
    }

    /**
     * The UDID comes from the SDK-wide context and is sent as-is, without the filtering done in
     * guestLogin.
     */
    public void getCaptch(ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_IMAGE_CAPTCHAS)
        .addParams(params)
        .addHeader(GiantRequest.requestHeader(null))
        .enqueue(responseCallback);
    }

}
