/*
 * Runs the channel auth login. The public authLogin posts the auth code with platform and ad
 * parameters. authSuccess then parses and saves the account. If the response carries channel_info,
 * that object goes straight back. Otherwise a second GET goes to the channel-login URL with the
 * account uid and token. Results reach a NetCallback; authLogin and realNameAuth implement it by
 * turning the JSON into a ZTMessage and sending it through ZTLibGiant. The context given to the
 * constructor is shared by every request for resource strings, the dialog, saving the account and
 * reading the device id. The two static helpers turn failures into ZTException strings.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiantRequestApi {
    /**
     * Used by all instance methods: authSuccess receives it for saving the account,
     * convertAccountLogin reads the device udid from it, and the 412 dialog is built on it.
     */
    private Context context;

    public GiantRequestApi(Context context) {
        this.context = context;
    }

    /**
     * Each onSuccess call sends exactly one message under id 32. It either returns right after the
     * converted message, or falls through to the errcode -1 message. onFailure also sends one
     * message, while onCheckSupport sends none.
     */
    public void authLogin(String token) {
        authLogin(token, new NetCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A response without a "code" field keeps -1, so it is treated as a failure.
                    int errcode = -1;
                    if (jsonObject.has("code")) {
                        errcode = jsonObject.getInt("code");
                    }
                    if (errcode == 0) {
                        // The base context is cast to Activity. If it is not one, the
                        // ClassCastException is caught and the error message below is sent.
                        ZTMessage msg = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), jsonObject);
                        if (msg != null) {
                            // 32: auth login result
                            ZTLibGiant.getInstance().sendMessage(32, msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when code is not 0, when the conversion returns null, or after a caught
                // exception.
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(32, msg);

            }

            @Override
            public void onFailure() {
                ZTMessage msg = new ZTMessage();
                msg.errcode = -1;
                ZTLibGiant.getInstance().sendMessage(32, msg);
            }

            @Override
            public void onCheckSupport(int httpCode, String response) {
                try {
                    if (TextUtils.isEmpty(response))
                        response = context.getString(ResourceUtil.getStringId(context, "evvenia_gup_check_support_tips"));
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, response);
                    confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    confirmDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The auth code travels only in the request header built by GiantRequest.requestHeader, not in
     * the form params. ad_id is added only when the user-info config holds a non-empty value.
     */
    private void authLogin(String authCode, NetCallback netCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "auth");
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            params.put("ad_id", adId);
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                        // A success callback with any status other than 200 is still reported as
                        // onFailure.
                        if (200 == httpCode) {
                            // When tokenAuthen is non-empty, authSuccess stores that value as
                            // the account's auth code instead of the original code.
                            if (TextUtils.isEmpty(tokenAuthen)) {
                                authSuccess(context, jsonObject, authCode, netCallback);
                            } else {
                                authSuccess(context, jsonObject, tokenAuthen, netCallback);
                            }
                        } else {
                            if (null != netCallback)
                                netCallback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String response) {
                        // Only 412 is routed to onCheckSupport. Every other HTTP failure, like a
                        // network error, ends in onFailure.
                        if (null != netCallback) {
                            // 412: client version no longer supported
                            if (412 == httpCode) {
                                netCallback.onCheckSupport(httpCode, response);
                            } else {
                                netCallback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable ex) {
                        if (null != netCallback)
                            netCallback.onFailure();
                    }
                });
    }


    public void realNameAuth(String authCode) {
        // Unlike authLogin, this sets errcode to 0 on any non-null converted message without
        // checking a "code" field. Failures send no message.
        reAuthLogin(authCode, new NetCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    ZTMessage msg = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), jsonObject);
                    if (msg != null) {
                        msg.errcode = 0;
                        // 34: real-name auth result
                        ZTLibGiant.getInstance().sendMessage(34, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCheckSupport(int errCode, String msg) {

            }
        });
    }

    /**
     * Uses the same parameters as authLogin but posts to the re-auth URL. Here 412 gets no special
     * handling; as in authLogin, an empty tokenAuthen keeps the original auth code.
     */
    private void reAuthLogin(String authCode, NetCallback netCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "auth");
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId))
            params.put("ad_id", adId);
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_REAUTH)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(authCode))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                        if (200 == httpCode) {
                            authSuccess(context, jsonObject, TextUtils.isEmpty(tokenAuthen) ? authCode : tokenAuthen, netCallback);
                        } else {
                            if (null != netCallback) {
                                netCallback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errcode, String msg) {
                        if (null != netCallback)
                            netCallback.onFailure();
                    }

                    @Override
                    public void onNetErrorResponse(Throwable throwable) {
                        if (null != netCallback)
                            netCallback.onFailure();
                    }
                });
    }

    /**
     * Gson builds the account from the "account" object. Its token comes from the response's
     * "token" field, or an empty string when absent because optString is used. The account is
     * saved before branching, so it stays stored even if the later conversion request fails. A
     * missing "account" field, or any other parse error, ends in onFailure.
     */
    private void authSuccess(Context context, JSONObject jsonObject, String token, NetCallback netCallback) {
        try {
            AccountBean accountBean = new Gson().fromJson(jsonObject.get("account").toString(), AccountBean.class);
            accountBean.setToken(jsonObject.optString("token"));
            accountBean.setAuthCode(token);
            GiantUtil.saveLoginAccountInfo(context, accountBean);

            // With channel_info present, the callback gets only that sub-object and no second
            // request is made.
            if (jsonObject.has("channel_info")) {
                accountBean.setChannel_info(jsonObject.getJSONObject("channel_info"));
                if (null != netCallback) {
                    netCallback.onSuccess(jsonObject.getJSONObject("channel_info"));
                }
            } else {
                // Otherwise the uid and token are exchanged for the channel login via
                // convertAccountLogin. These keys are sent as openid and token.
                HashMap<String, Object> extraParams = new HashMap<>();
                extraParams.put("openid", accountBean.getUid());
                extraParams.put("token", accountBean.getToken());
                convertAccountLogin(extraParams, netCallback);
            }
        } catch (Exception e) {
            if (null != netCallback)
                netCallback.onFailure();
        }
    }

    /**
     * Sends a GET with game, device, adapter, ad and promoter fields. The extra params are added
     * last, so on a key clash they overwrite the base value. The result goes to the same
     * NetCallback that authSuccess was given.
     */
    private void convertAccountLogin(HashMap<String, Object> extraParams, NetCallback netCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("verify_type", "offline_sign,http_token");
        params.put("os_type", "android");
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(this.context));
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter()))
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        String adIdStr = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adIdStr))
            params.put("ad_id", adIdStr);
        ZTPromoterUtils.init();
        String promoterIdStr = ZTPromoterUtils.getPromoterId();
        if (!TextUtils.isEmpty(promoterIdStr))
            params.put("promoter_id", promoterIdStr);
        if (null != extraParams && extraParams.size() > 0) {
            for (String key : extraParams.keySet()) {
                // Values are turned into strings by concatenation, and an empty result is skipped.
                // For example, an empty uid is dropped, while the Integer 12345 is sent as
                // "12345".
                if (TextUtils.isEmpty("" + extraParams.get(key))) continue;
                params.put(key, "" + extraParams.get(key));
            }
        }
        ZTHttpService.get().url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN)
                .addParams(params)
                .addHeader(GiantRequest.requestConvertHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int httpCode, JSONObject jsonObject, String tokenAuthen) {
                // Here the callback receives the whole response on 200. The channel_info branch
                // passes only a sub-object, so NetCallback.onSuccess sees both shapes.
                if (200 == httpCode) {
                    if (null != netCallback) {
                        netCallback.onSuccess(jsonObject);
                    }
                } else {
                    if (null != netCallback) {
                        netCallback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int errcode, String msg) {
                if (null != netCallback) {
                    netCallback.onFailure();
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (null != netCallback) {
                    netCallback.onFailure();
                }
            }
        });
    }


    /**
     * Within this class, onSuccess gets either channel_info or the channel-login response, and
     * onFailure covers every error. onCheckSupport is raised only from authLogin's 412 path.
     */
    public interface NetCallback {
        void onSuccess(JSONObject jsonObject);

        void onFailure();

        void onCheckSupport(int code, String msg);
    }


    /**
     * Starts from the RuntimeException string and appends "(200014)" to
     * ZTException.getExceptionStr(). If that call throws, the default is returned.
     */
    public static String getVerificationError() {
        String error = ZTException.RuntimeException;
        try {
            error = ZTException.getExceptionStr() + "(200014)";
        } catch (Throwable e) {
        }
        return error;

    }

    /**
     * The checks run from specific to general. ConnectException is tested before its superclass
     * SocketException, and all the network types come before IOException. So a ConnectException
     * yields the ConnectException string, not the SocketException or IOException one. A null or
     * unmatched throwable returns the RuntimeException default.
     */
    public static String getNetError(Throwable ex) {
        String error = ZTException.RuntimeException;
        if (ex != null) {
            try {
                if (ex instanceof SocketTimeoutException) {
                    error = ZTException.SocketTimeoutException;
                } else if (ex instanceof ConnectException) {
                    error = ZTException.ConnectException;
                } else if (ex instanceof SocketException) {
                    error = ZTException.SocketException;
                } else if (ex instanceof UnknownHostException) {
                    error = ZTException.UnknownHostException;
                } else if (ex instanceof IOException) {
                    error = ZTException.IOException;
                } else if (ex instanceof NullPointerException) {
                    error = ZTException.NullPointerException;
                } else if (ex instanceof ClassCastException) {
                    error = ZTException.ClassCastException;
                } else if (ex instanceof IllegalArgumentException) {
                    error = ZTException.IllegalArgumentException;
                } else if (ex instanceof SecurityException) {
                    error = ZTException.SecurityException;
                } else if (ex instanceof UnsupportedOperationException) {
                    error = ZTException.UnsupportedOperationException;
                }
            } catch (Throwable e) {
            }
        }
        return error;
    }

}
