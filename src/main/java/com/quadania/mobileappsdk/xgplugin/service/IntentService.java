/*
 * The push SDK calls these callbacks, and all of them work through the ApiImpl singleton. The
 * client id path stores the token first and then builds the registration map from the same
 * singleton's game and channel ids. It calls getPushReg and then reports success to the game. Both
 * message callbacks build a PushMessage of their own type and hand it to deliver, so the game and
 * the receipt go through one path.
 */
package com.quadania.mobileappsdk.xgplugin.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.xgplugin.api.ApiImpl;
import com.quadania.mobileappsdk.xgplugin.api.PushConstant;
import com.quadania.mobileappsdk.xgplugin.entity.PushMessage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives from the push SDK: the client id, which becomes the push token, is registered with the
 * push backend and reported to the game (message 81); and each message, which goes to the game
 * (message 97) with a receipt to the backend.
 */
public class IntentService extends GTIntentService {
    /**
     * Appended to each log line after TAG, so lines share one tag and still name this class.
     */
    private static final String CLASS_TAG = "GeTui-IntentService";
    private static final String TAG = "GeTui-Push";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":onReceiveClientId:" + clientid);
        ApiImpl api = ApiImpl.getInstance();
        // Set before anything else, so ApiImpl already holds the token when the registration and
        // the report below run.
        api.setToken(clientid);

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put(PushConstant.GAME_ID, api.getGameId());
        maps.put(PushConstant.CHANNEL_ID, api.getChannelId());
        maps.put(PushConstant.DEVICE_TOKEN, clientid);
        maps.put(PushConstant.VERSION, ApiImpl.VERSION);
        maps.put(PushConstant.OS, "android");
        maps.put(PushConstant.PACKAGE, context.getPackageName());
        maps.put(PushConstant.COMPANY, PushConstant.COMPANY_VALUE);
        api.getPushReg(maps);

        // Code 0 and "success" are sent straight after getPushReg. No result of the registration
        // is checked here, so the game hears of the token even if registration does not succeed.
        api.sendInitPush(0, "success", clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        PushMessage message = new PushMessage();
        message.setType(PushMessage.TYPE_TRANSMIT);
        message.setMsgId(msg.getMessageId());
        // A null payload would make the String constructor throw. Checking it first leaves
        // customContent null instead.
        if (msg.getPayload() != null) {
            // The charset is fixed to UTF-8 so that decoding does not depend on the device's
            // default charset.
            message.setCustomContent(new String(msg.getPayload(), StandardCharsets.UTF_8));
        }
        deliver(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Notifications carry a title and content but no custom content. For pass-through messages
        // it is the other way round.
        PushMessage message = new PushMessage();
        message.setType(PushMessage.TYPE_NOTIFICATION);
        message.setMsgId(msg.getMessageId());
        message.setTitle(msg.getTitle());
        message.setContent(msg.getContent());
        deliver(message);
    }

    /** To the game, then the receipt, whose recv_type is the message type. */
    private void deliver(PushMessage message) {
        GiantSDKLog.getInstance().i(TAG, CLASS_TAG + ":message " + message.getMsgId());
        // The game gets the message before the receipt is sent. For example, a notification goes
        // out as type 2, and its receipt has recv_type 2.
        ApiImpl.getInstance().sendPushMessage(message);
        ApiImpl.getInstance().getPushRecvUpload(message.getType(), message.getMsgId());
    }
}
