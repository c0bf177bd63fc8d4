package com.quadania.mobileappsdk.xgplugin.entity;

/**
 * The push backend's answer to the config request: code 0 and a push key mean push is on for this
 * game.
 */
public class PushStateEntity {
    private int code;
    private String pushKey;

    public int getCode() {
        return code;
    }

    public String getPushKey() {
        return pushKey;
    }
}
