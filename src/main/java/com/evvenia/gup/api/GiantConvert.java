package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the account server's channel info into the game's login result. A channel info is the
 * reply of the channel login, or the "channel_info" object of a login reply:
 * {"code":0,"data":{"accid":..,"sign":..,"token":..,"entity":..,"extra_data":..,"gaplaySign":..}}.
 * Its login values are kept in IZTLibBase.getUserInfo() under the same keys (getLoginUserInfo
 * reads them there) and go to the game in the message.
 */
public class GiantConvert {
    private static final String TAG = "GiantConvert";
    private static final String[] LOGIN_KEYS = {"accid", "sign", "token", "entity", "extra_data", "gaplaySign"};

    /**
     * Returns the message for a channel info whose code is 0 and whose data has an accid, after
     * storing its login values; null for any other channel info.
     */
    public static ZTMessage getZTMessage(Activity activity, JSONObject channelInfo) {
        if (channelInfo == null || channelInfo.optInt("code", -1) != 0) {
            return null;
        }
        JSONObject data = channelInfo.optJSONObject("data");
        if (data == null || TextUtils.isEmpty(data.optString("accid"))) {
            return null;
        }
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        for (String key : LOGIN_KEYS) {
            String value = data.optString(key);
            IZTLibBase.getUserInfo().put(key, value);
            message.put(key, value);
        }
        return message;
    }

    /**
     * Channel login of an account that the login reply gave no channel info for. params holds
     * openid (the uid) and token. Success ends in convertSuccess; a refusal sends message 1 with
     * errcode -1, a network failure -2.
     */
    public static void convertAccountLogin(final Activity activity, final AccountBean account, HashMap<String, Object> params) {
        Map<String, Object> query = new HashMap<>();
        query.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        query.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        query.put("verify_type", "offline_sign,http_token");
        query.put("os_type", "android");
        query.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        query.put("device_udid", ZTDeviceUtil.getDeviceUdid(activity));
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter()))
            query.put("adapter", IZTLibBase.getInstance().getAdapter());
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            query.put("ad_id", adId);
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (!TextUtils.isEmpty(promoterId))
            query.put("promoter_id", promoterId);
        for (String key : params.keySet()) {
            if (params.get(key) != null)
                query.put(key, "" + params.get(key));
        }
        ZTHttpService.get().url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN)
                .addParams(query)
                .addHeader(GiantRequest.requestConvertHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                        if (200 == httpCode && jsonObject.optInt("code", -1) == 0) {
                            convertSuccess(GiantSdkApi.getInstance().getmInvocation(), activity, jsonObject, account);
                        } else {
                            ZTLibGiant.sendGiantMessage(-1, jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String exception) {
                        ZTLibGiant.sendGiantMessage(-1, exception);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable t) {
                        ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(t));
                    }
                });
    }

    /**
     * The login is done: the SDK screens close and the game gets message 1 with errcode 0 and the
     * login values. A login from the SDK's screens also shows the welcome toast. A channel info
     * without login values sends message 1 with errcode -1.
     */
    public static void convertSuccess(GiantInvocation invocation, Activity activity, JSONObject channelInfo, AccountBean account) {
        ZTMessage message = getZTMessage(activity, channelInfo);
        if (message == null) {
            GLog.e(TAG, "channel info without login values: " + channelInfo);
            ZTLibGiant.sendGiantMessage(-1, null);
            return;
        }
        if (GiantInvocation.UI == invocation && activity != null) {
            String name = TextUtils.isEmpty(account.getView_name()) ? account.getAccount() : account.getView_name();
            GiantToast.getInstance().showText(activity.getApplicationContext(), name == null ? "" : name, account.getType());
        }
        GiantSdkApi.getInstance().onLoginConvertComplete(activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS,
                new ConvertAccountBean(account, message));
        ZTLibGiant.getInstance().sendMessage(1, message);
    }
}
