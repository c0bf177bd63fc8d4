/*
 * Holds one push message on its way to the game: its type, an id and the texts that IntentService
 * fills in through the setters. The same object is then used for the receipt to the backend, which
 * takes its type and id.
 */
package com.quadania.mobileappsdk.xgplugin.entity;

/**
 * A push message as the game gets it (message 97).
 */
public class PushMessage {
    /** A pass-through message, handed to the game only. */
    public static final int TYPE_TRANSMIT = 1;
    /** A notification that arrived. */
    public static final int TYPE_NOTIFICATION = 2;

    /**
     * Either TYPE_TRANSMIT or TYPE_NOTIFICATION. IntentService also passes it to getPushRecvUpload
     * as the receipt's recv_type.
     */
    private int type;
    private String msgId;
    private String title;
    private String content;
    /**
     * For a pass-through message, its payload bytes decoded as UTF-8. It stays null when the
     * payload is null, and for a notification.
     */
    private String customContent;
    private String activity;
    private int notificationActionType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public String getActivity() {
        return activity;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
