/*
 * A plain holder for the logged-in account's values. Each field is set and read directly, with no
 * checks; the strings stay null and the channel stays 0 until they are set.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * The logged-in account as the game reads it from getLoginUserInfo(): the login result's values
 * and the channel.
 */
public class GiantUserInfo {
    private String accid;
    /**
     * An int, so it is 0 until setChannel runs. A value of 0 does not show whether the channel was
     * set.
     */
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    /**
     * Set and read separately from sign; nothing here links or checks the two values.
     */
    private String gaplaySign;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getGaplaySign() {
        return gaplaySign;
    }

    public void setGaplaySign(String gaplaySign) {
        this.gaplaySign = gaplaySign;
    }
}
