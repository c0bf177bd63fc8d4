/*
 * Drives the push setup and backend reporting from one shared singleton that holds the game id,
 * channel id and token. getPushConf posts the configuration request; on a success response whose
 * parsed code is 0 and whose push key is present, registerPush registers the SDK services, sets
 * the privacy strategy from two permission checks and reports success. Each early return and error
 * branch in getPushConf and its success callback reports errCode -1 to the game through
 * sendInitPush, which wraps the result in a message sent to the host. The remaining methods post
 * bind, tag, registration and receipt-upload requests built from the stored fields, and
 * sendPushMessage forwards a received PushMessage to the host as JSON.
 */
package com.quadania.mobileappsdk.xgplugin.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ObjectUtils;
import com.quadania.mobileappsdk.xgplugin.XGPush;
import com.quadania.mobileappsdk.xgplugin.entity.PushMessage;
import com.quadania.mobileappsdk.xgplugin.entity.PushStateEntity;
import com.quadania.mobileappsdk.xgplugin.service.IntentService;
import com.quadania.mobileappsdk.xgplugin.service.PushService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The private constructor and static instance make getInstance the only way to reach this object,
 * so gameId, channelId and token are shared by every caller.
 */
public final class ApiImpl {
    
    /**
     * 版本
     */
    public static final String VERSION = "1.0.0";
    /**
     * 类标记
     */
    private static final String CLASS_TAG = "ApiImpl";
    /**
     * 打印标记
     */
    private static final String TAG = "GeTui-Push";
    
    /**
     * 单例
     */
    private static ApiImpl instance = new ApiImpl();
    
    /**
     * 游戏ID
     */
    private int gameId;
    
    /**
     * 渠道ID
     */
    private int channelId;
    
    /**
     * token
     */
    private String token;
    
    /**
     * 构造方法
     */
    private ApiImpl() {
    }
    
    /**
     * 
     * 单例
     */
    public static ApiImpl getInstance() {
        return instance;
    }
    
    /**
     * getGameId
     */
    public int getGameId() {
        return gameId;
    }
    
    /**
     * setGameId
     * 
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
    
    /**
     * getChannelId
     */
    public int getChannelId() {
        return channelId;
    }
    
    /**
     * setChannelId
     * 
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    
    /**
     * 
     * getToken
     */
    public String getToken() {
        return token;
    }
    
    /**
     * setToken
     * 
     */
    public void setToken(String token) {
        // The stored token is reused by every backend request here and passed as deviceToken in
        // each sendInitPush report.
        this.token = token;
    }
    
    /**
     * 第一步：初始化
     * 
     * @param maps
     */
    public void getPushConf(Map<String, Object> maps) {
        // The method returns as soon as the request is queued; its result is delivered later from
        // the callback via sendInitPush or registerPush.
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf");
        
        // Without the host singleton or its context, the game is told immediately with errCode -1
        // instead of sending a request.
        if (null == IZTLibBase.getInstance()) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,IZTLibBase null");
            sendInitPush(-1, "IZTLibBase null", token);
            return;
        }
        if (IZTLibBase.getInstance().getContext() == null) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,IZTLibBase null");
            sendInitPush(-1, "IZTLibBase null", token);
            return;
        }
        
        try {
            // The caller's map is sent unchanged as request parameters; XGPush.registerPush fills
            // it with game id, channel id, package and company.
            ZTHttpService.get().url(Api.PUSH_CONF).addParams(maps).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                    // A null bean is treated like a failed response and reported with errCode -1.
                    if (ztHttpBaseBean == null) {
                        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,ztHttpBaseBean null");
                        sendInitPush(-1, "ztHttpBaseBean null", token);
                        return;
                    }
                    // Only the raw response text is used; it is parsed here rather than relying on
                    // any parsing done by the HTTP layer.
                    String raw = ztHttpBaseBean.rawResponse;
                    GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,response：" + raw);
                    if (raw != null) {
                        PushStateEntity pushState = null;
                        // If parsing fails, pushState stays null and the game is told "pusState
                        // null".
                        try {
                            Gson gson = new Gson();
                            pushState = gson.fromJson(raw, PushStateEntity.class);
                        } catch (Throwable e) {
                            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,pusState exception:" + e.getMessage());
                        }
                        if (pushState != null) {
                            // Only code 0 counts as success; any other code is logged with its
                            // value and reported as errCode -1.
                            if (pushState.getCode() == 0) {
                                GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,onSuccess");
                                // A success code is still rejected when the push key is missing,
                                // so registration needs both a zero code and a non-null key.
                                if (pushState.getPushKey() == null) {
                                    GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,PushKey null");
                                    sendInitPush(-1, "PushKey null", token);
                                    return;
                                }
                                GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,PushKey:" + pushState.getPushKey());
                                // Reaching here is the only path in getPushConf that registers the
                                // SDK and reports errCode 0.
                                registerPush();// 推送注册
                            } else {
                                GiantSDKLog.getInstance().i(TAG,
                                        CLASS_TAG + ":getPushConf,pusState !=0:" + pushState.getCode());
                                sendInitPush(-1, "pusState !=0", token);
                            }
                        } else {
                            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,pusState null");
                            sendInitPush(-1, "pusState null", token);
                        }
                    } else {
                        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,response null");
                        sendInitPush(-1, "response null", token);
                    }
                }
                
                @Override
                public void onNetFailure(Throwable e) {
                    // On a network failure this logs and defers to the default callback handling;
                    // no sendInitPush report is sent from this override.
                    GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,onNetFailure");
                    super.onNetFailure(e);
                }
            });
        } catch (Throwable e) {
            // Catches failures while building or queuing the request; nothing is reported to the
            // game on this path.
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushConf,exception " + e.getMessage());
        }
    }
    
    /**
     * 
     * 注册推送(后台)
     */
    private void registerPush() {
        // Requires the host activity because its application context is used to register both SDK
        // service classes and its package manager for the permission checks.
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush");
        if (null == IZTLibBase.getInstance()) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush,IZTLibBase null");
            return;
        }
        Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity == null) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush,IZTLibBase null");
            return;
        }
        
        // 注册推送回调服务
        PushManager.getInstance().registerPushIntentService(activity.getApplicationContext(),
                IntentService.class);
        // 注册推送服务
        PushManager.getInstance().initialize(activity.getApplicationContext(), PushService.class);
        
        // Permissions are checked for this app's own package name.
        PackageManager pkgManager = activity.getPackageManager();
        // 读写 sdcard
        boolean sdCardWritePermission = PackageManager.PERMISSION_GRANTED == pkgManager
                .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity.getPackageName());
        // 读取手机状态
        boolean phoneStatePermission = PackageManager.PERMISSION_GRANTED == pkgManager.checkPermission(
                "android.permission.READ_PHONE_STATE", activity.getPackageName());
        // The privacy strategy is enabled only when both permissions are granted; for example,
        // storage granted but phone state denied passes false.
        if(sdCardWritePermission && phoneStatePermission){
            PushManager.getInstance().setPrivacyPolicyStrategy(activity, true);
        } else {
            PushManager.getInstance().setPrivacyPolicyStrategy(activity, false);
        }
        
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush finished");
        // Registration is reported with errCode 0 and the currently stored token, which may still
        // be null if setToken has not been called.
        sendInitPush(0, "registerPush finished¬", token); 
    }
    
    /**
     * 推送注册请求(后台)
     */
    public void getPushReg(Map<String, Object> maps) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushReg");
        try {
            // The caller's map is posted unchanged to the registration endpoint.
            ZTHttpService.get().url(Api.PUSH_REG).addParams(maps).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                    if (ztHttpBaseBean == null) {
                        GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushReg onSuccess,ztHttpBaseBean null");
                        return;
                    }
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushReg onSuccess,rawResponse:" + ztHttpBaseBean.rawResponse);
                    
                    // Follow-up binding happens only when the host has user info with a non-empty
                    // "accid"; otherwise the response is just logged.
                    if (null != IZTLibBase.getUserInfo() && ObjectUtils.isNotEmpty(IZTLibBase.getUserInfo().get("accid"))) {
                        ZTBaseUtils.bindAccount(IZTLibBase.getUserInfo().get("accid"));
                        // The game id becomes the tag, e.g. gameId 1001 sets tag "1001", which
                        // goes both to the SDK and to the backend through XGPush.setPushTag.
                        XGPush.getInstance().setPushTag(gameId + "");
                    }
                }
                
                @Override
                public void onNetFailure(Throwable e) {
                    super.onNetFailure(e);
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushReg onNetFailure,message:" + e.getMessage());
                }
            });
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushReg,exception:" + e.getMessage());
        }
    }

    /**
     * 账号绑定(后台绑定)
     * 
     * @param openId
     */
    public void getPushBindAccount(String openId) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushBindAccount");

        // With no stored token the bind request is skipped entirely, so an account bound before a
        // token arrives is only bound locally.
        if (TextUtils.isEmpty(this.token)) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushBindAccount,token null");
            return;
        }
        try {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put(PushConstant.GAME_ID, this.gameId);
            maps.put(PushConstant.TOKEN, this.token);
            maps.put(PushConstant.OPENID, openId);
            // If the host activity is null this line throws and the catch below logs it, so no
            // request is sent.
            maps.put(PushConstant.PACKAGE, IZTLibBase.getInstance().getActivity().getPackageName());
            maps.put(PushConstant.COMPANY, PushConstant.COMPANY_VALUE);

            ZTHttpService.get().url(Api.PUSH_BIND_ACCOUNT).addParams(maps).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                    if (ztHttpBaseBean == null) {
                        GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushBindAccount onSuccess,ztHttpBaseBean null");
                        return;
                    }
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushBindAccount onSuccess,rawResponse:" + ztHttpBaseBean.rawResponse);
                }
            });
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushBindAccount,Exception:" + e.getMessage());
        }
    }

    /**
     * @param tag
     */
    public void setTag(String tag) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setTag");
        try {
            // Unlike getPushBindAccount, this sends the request even when the stored token is null
            // or empty.
            Map<String, Object> maps = new HashMap<String, Object>(16);
            maps.put(PushConstant.GAME_ID, gameId);
            maps.put(PushConstant.TOKEN, token);
            maps.put(PushConstant.TAG, tag);
            maps.put(PushConstant.PACKAGE, IZTLibBase.getInstance().getActivity().getPackageName());
            maps.put(PushConstant.COMPANY, PushConstant.COMPANY_VALUE);

            ZTHttpService.get().url(Api.PUSH_SET_TAG).addParams(maps).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                    if (ztHttpBaseBean == null) {
                        GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":setTag onSuccess,ztHttpBaseBean null");
                        return;
                    }
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":setTag onSuccess,rawResponse:" + ztHttpBaseBean.rawResponse);
                }

                @Override
                public void onNetFailure(Throwable e) {
                    super.onNetFailure(e);
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":setTag onNetFailure,message:" + e.getMessage());
                }
            });
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setTag,exception:" + e.getMessage());
        }
    }

    /**
     * getPushRecvUpload
     * 
     * @param recvType
     * @param pushId
     */
    public void getPushRecvUpload(int recvType, String pushId) {
        // Builds the receipt payload from the stored game id, channel id and token plus the
        // receive type, device id and push id, then delegates to the map overload.
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload(int,messageId)");
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put(PushConstant.GAME_ID, gameId);
        maps.put(PushConstant.CHANNEL_ID, channelId);
        maps.put(PushConstant.TOKEN, token);
        maps.put(PushConstant.OS, "android");
        maps.put(PushConstant.RECV_TYPE, recvType);
        maps.put(PushConstant.IMEI, ZTDeviceInfo.getInstance().getDeviceId());
        maps.put(PushConstant.PUSH_ID, pushId);
        getPushRecvUpload(maps);
    }

    /**
     * getPushRecvUpload
     * 
     */
    public void getPushRecvUpload(Map<String, Object> maps) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload(map)");

        // No upload is attempted without the host singleton and its context; these early returns
        // are only logged.
        if (null == IZTLibBase.getInstance()) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload,IZTLibBase null");
            return;
        }
        if (IZTLibBase.getInstance().getContext() == null) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload,IZTLibBase null");
            return;
        }

        try {
            // The upload is asynchronous and its response is only logged, so callers get no result
            // back.
            ZTHttpService.get().url(Api.PUSH_RECV_UPLOAD).addParams(maps).enqueue(new ZTDefaultAsynCallback() {
                @Override
                public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                    if (ztHttpBaseBean == null) {
                        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload onSuccess,ztHttpBaseBean null");
                        return;
                    }
                    GiantSDKLog.getInstance().d(TAG, CLASS_TAG + ":getPushRecvUpload onSuccess,jsonObject:" + ztHttpBaseBean.rawResponse);
                }
            });
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":getPushRecvUpload,exception:" + e.getMessage());
        }
    }

    /**
     * sendPushMessage
     * 
     * @param pushMessage
     */
    public void sendPushMessage(PushMessage pushMessage) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":sendPushMessage");

        try {
            // Each PushMessage field is copied under its own key so the host receives one flat
            // JSON object.
            JSONObject json = new JSONObject();
            json.put("type", pushMessage.getType());
            json.put("msgId", pushMessage.getMsgId());
            json.put("title", pushMessage.getTitle());
            json.put("content", pushMessage.getContent());
            json.put("customContent", pushMessage.getCustomContent());
            json.put("activity", pushMessage.getActivity());
            json.put("notificationActionType", pushMessage.getNotificationActionType());

            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(json);
            
            // The message goes to the host under id 97, kept distinct from id 81 used by
            // sendInitPush.
            IZTLibBase.getInstance().sendMessage(97, message);
        } catch (Exception e) {
            // Catches JSON errors and a null pushMessage or host singleton; the message is then
            // dropped after logging.
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":sendPushMessage,exception " + e.getMessage());
        }
    }

    /**
     * sendInitPush
     * 
     * @param errCode
     * @param errMsg
     * @param deviceToken
     */
    public void sendInitPush(int errCode, String errMsg, String deviceToken) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":sendInitPush");
        
        try {
            ZTMessage message = new ZTMessage();
            // The outer errcode is always 0; the real outcome is carried inside the "msg" object
            // as errCode.
            message.errcode = 0;
            message.put("type", "XGPushInit");

            // The report has the shape type "XGPushInit" with msg {errCode, errMsg, deviceToken};
            // deviceToken may be null.
            JSONObject msg = new JSONObject();
            msg.put("errCode", errCode);
            msg.put("errMsg", errMsg);
            msg.put("deviceToken", deviceToken);
            message.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":sendInitPush,exception " + e.getMessage());
        }
    }
    
}
