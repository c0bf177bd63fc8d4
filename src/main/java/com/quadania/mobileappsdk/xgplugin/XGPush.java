/*
 * Serves as the game-facing front of the push plugin: each public method checks that the
 * IZTLibBase singleton (and usually its activity) exists, logs and returns early when it does not,
 * and otherwise calls the push SDK's PushManager and/or ApiImpl. registerPush stores the game and
 * channel ids on the ApiImpl singleton and starts its configuration request, which continues the
 * setup asynchronously. bindAccount and setPushTag first register locally with PushManager and
 * then mirror the same value to the backend through ApiImpl. The backend calls reuse the ids and
 * token held in ApiImpl, so registerPush is expected before them.
 */
package com.quadania.mobileappsdk.xgplugin;

import android.app.Activity;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.xgplugin.api.ApiImpl;
import com.quadania.mobileappsdk.xgplugin.api.PushConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送对外主类
 *
 */
public class XGPush {
    
    /**
     * 插件Tag标记
     */
    private static final String CLASS_TAG = "GeTui-XGPush";
    /**
     * 打印标记
     */
    private static final String TAG = "GeTui-Push";
    
    /**
     * instance
     */
    private static XGPush mInstance = new XGPush();
    
    /**
     * 接口初始化OpenID
     */
    private String openId = "";
    
    /**
     * Constructor
     */
    private XGPush() {
    }
    
    /**
     * getInstance
     *
     */
    public static XGPush getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares one object
        // and this never returns null.
        return mInstance;
    }
    
    /**
     * 注册推送
     * 
     */
    public void registerPush(int gameId, int channelId) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush");
        
        // Both the host singleton and its activity are required because the activity supplies the
        // package name sent in the request.
        if (null == IZTLibBase.getInstance()) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush,IZTLibBase null");
            return;
        }
        if (null == IZTLibBase.getInstance().getActivity()) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush,activity null");
            return;
        }
        try {
            // The ids are stored before the request so that later backend calls (bind, tag,
            // receipt upload) can read them from ApiImpl without being passed them again.
            ApiImpl.getInstance().setGameId(gameId);
            ApiImpl.getInstance().setChannelId(channelId);
            
            // The request carries the game id, the channel id, the host package name and the fixed
            // company value, all under the key names from PushConstant.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(PushConstant.GAME_ID, gameId);
            params.put(PushConstant.CHANNEL_ID, channelId);
            params.put(PushConstant.PACKAGE, IZTLibBase.getInstance().getActivity().getPackageName());
            params.put(PushConstant.COMPANY, PushConstant.COMPANY_VALUE);
            // This only starts the asynchronous configuration request; success or failure reaches
            // the game later through ApiImpl.sendInitPush.
            ApiImpl.getInstance().getPushConf(params);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":registerPush,exception " + e.getMessage());
        }
    }
    
    /**
     * 账号绑定
     * 
     */
    public void bindAccount(String openId) {
        // Hyphens become underscores before any use, e.g. "ab-12-c" turns into "ab_12_c", and both
        // the local alias and the backend bind receive the converted value.
        String accountId = openId.replace("-", "_");
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":bindAccount,openId:" + accountId);
        if(null == IZTLibBase.getInstance()){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":bindAccount,IZTLibBase null");
            return;
        }
        // The emptiness check runs on the converted id.
        if(TextUtils.isEmpty(accountId)){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":bindAccount,openid null");
            return;
        }
        Activity activity = IZTLibBase.getInstance().getActivity();
        if(activity == null){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":bindAccount,activity null");
            return;
        }
        // The alias is bound locally first; the backend call after it returns without sending when
        // ApiImpl has no token yet.
        PushManager.getInstance().bindAlias(activity, accountId);
        ApiImpl.getInstance().getPushBindAccount(accountId); // 后台绑定
    }
    
    /**
     * 取消通知（当前仅打印日志）
     * 
     * @param pushId
     */
    public static void cancelNotification(final int pushId) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":cancelNotification");
        if(null == IZTLibBase.getInstance()){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":cancelNotification,IZTLibBase null");
            return;
        }       
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":cancelNotification end");
    }
    
    /**
     * setPushTag
     * @param pushTag
     */
    public void setPushTag(String pushTag){
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setPushTag,tag:" + pushTag);
        if(null == IZTLibBase.getInstance()){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setPushTag，IZTLibBase null");
            return;
        }
        
        if(TextUtils.isEmpty(pushTag)){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setPushTag,tag null");
            return;
        }
        
        Activity activity = IZTLibBase.getInstance().getActivity();
        if(activity == null){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":setPushTag,activity null");
            return;
        }
        
        // The SDK takes an array of tags, so the one tag name is wrapped in a single-element
        // array.
        Tag[] tags = new Tag[1];
        Tag tag = new Tag();
        tag.setName(pushTag);
        tags[0] = tag;
        PushManager.getInstance().setTag(activity, tags, openId);
        
        // After the local tag is set, the same tag string is sent to the backend with the stored
        // game id and token.
        ApiImpl.getInstance().setTag(pushTag); // 后台绑定
    }
    
    /**
     * 删除本地标签
     */
    public void deletePushTag(String pushTag){
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":deletePushTag,tag:" + pushTag);
        if(null == IZTLibBase.getInstance()){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":deletePushTag,IZTLibBase null");
            return;
        }
        
        if(TextUtils.isEmpty(pushTag)){
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":deletePushTag,tag null");
            return;
        }
    }
    
    /**
     * 添加本地通知（当前仅检查运行环境）
     *
     * @param notification
     */
    public void addLocalNotification(Map<String, String> notification) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":addLocalNotification");

        // The try block guards only the two environment checks; nothing from the notification map
        // is read.
        try {
            if(null == IZTLibBase.getInstance()){
                GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":addLocalNotification,IZTLibBase null");
                return;
            }
            if(null == IZTLibBase.getInstance().getActivity()){
                GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":addLocalNotification,activity null");
                return;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":addLocalNotification,exception " + e.getMessage());
        }
    }
}
