/*
 * Starts third-party and guest logins. thirdLogin posts the platform login payload, with the share
 * SDK app id added, plus channel and ad ids. When the bindvisitor config flag is "1", it puts the
 * stored guest account's auth code in the request header. authorizedLogin maps an action id to one
 * of three paths: guest login through MainGiantPresenter, the share SDK login for a platform key,
 * or GiantUtil.gotoFeiShu.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录请求接口
 */
public class ThirdLoginApi {
    public static void thirdLogin(int typeInt, String loginData, ResponseCallback netCallback) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("type", GAShareType.getTypeByActionId(typeInt));
        try {
            // Invalid JSON is sent as-is without app_id; the error is only printed.
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        extras.put("login_data", loginData);
        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id))
            extras.put("channel_id", channel_id);
        String adIdStr = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adIdStr))
            extras.put("ad_id", adIdStr);

        // An empty code is turned into null for the header. No guest code is sent when the flag is
        // off, the lookup throws, or the query returns empty.
        String authCode = "";
        try {
            String bindvisitor = IZTLibBase.getUserInfo().get("config.login_interface_bindvisitor");
            if (!TextUtils.isEmpty(bindvisitor) && "1".equals(bindvisitor)) {
                // bind the stored guest account to this third-party login
                DBManager dbManager = DBManager.getInstance(IZTLibBase.getInstance().getContext());
                // Looks up the stored account of type "0" and uses its result as the auth code.
                authCode = dbManager.queryAccountByType("0");
            }
        } catch (Throwable e) {
        }
        extras.put("channel_login", "1");
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_THIRDLOGIN)
                .addParams(extras)
                .addHeader(GiantRequest.requestHeader(TextUtils.isEmpty(authCode) ? null : authCode)).
                enqueue(netCallback);

    }

    public static void authorizedLogin(Activity activity, int actionId, MShareSDKCallback mShareSDKCallback) {
        switch (actionId) {
            case 0:
                // Shared preferences are read first and the visitor file only when they are empty.
                // The code may still be empty when passed to guestLogin, and mShareSDKCallback is
                // not used on this path.
                String authCode = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.GIANT_VISITOR_LOGIN_INFO);
                if (TextUtils.isEmpty(authCode)) {
                    authCode = GiantAccountUtil.getVisitorFromFile(IZTLibBase.getInstance().getContext());
                }
                MainGiantPresenter giantPresenter = new MainGiantPresenter();
                giantPresenter.guestLogin(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), authCode, null, null);
                break;
            case 4:
                MShareSDK.getInstance().doLogin(activity, "MPlatformQQ", mShareSDKCallback);
                break;
            case 3:
                MShareSDK.getInstance().doLogin(activity, "MPlatformWX", mShareSDKCallback);
                break;
            case 7:
                MShareSDK.getInstance().doLogin(activity, "MPlatformWB", mShareSDKCallback);
                break;
            case 6:
                MShareSDK.getInstance().doLogin(activity, "MPlatformFB", mShareSDKCallback);
                break;
            case 9:
                MShareSDK.getInstance().doLogin(activity, "MPlatformTT", mShareSDKCallback);
                break;
            case 10:
                MShareSDK.getInstance().doLogin(activity, "MPlatformLINE", mShareSDKCallback);
                break;
            case 17:
                MShareSDK.getInstance().doLogin(activity, "MPlatformWW", mShareSDKCallback);
                break;
            case 5:
                MShareSDK.getInstance().doLogin(activity, "MPlatformGP", mShareSDKCallback);
                break;
            case 12:
                MShareSDK.getInstance().doLogin(activity, "MPlatformDY", mShareSDKCallback);
                break;
            case 20:
                MShareSDK.getInstance().doLogin(activity, "MPlatformTapTap", mShareSDKCallback);
                break;
            // Id 19 opens GiantUtil.gotoFeiShu instead of a share SDK login, so mShareSDKCallback
            // is not involved.
            case 19:
                GiantUtil.gotoFeiShu(activity);
                break;
            default:
                // Unknown ids are reported through ZTLibGiant as code -1, not through
                // mShareSDKCallback.
                ZTLibGiant.sendGiantMessage(-1, "login error");
                break;
        }
    }
}
