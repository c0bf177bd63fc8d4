package com.evvenia.gup.mvpBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An account: the server's "account" object (Gson maps its keys uid, account, view_name, mobile,
 * nationcode, type and stk onto the fields of the same name), plus what the SDK keeps with it: the
 * auth code, the token, the login count and, for the switch screen, whether it is the most used
 * one. channel_info is transient: it is neither saved nor serialized.
 */
public class AccountBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uid;
    private String account;
    private String view_name;
    private String mobile;
    private String nationcode;
    /** login type: 0 guest, 1 mail / passport, 2 phone, other values the third-party platform */
    private int type;
    /** key the server gives with a new account, sent back as change_mobile_key */
    public String stk;
    public String authCode;
    public String token;
    private int loginCount;
    private boolean commonUse;
    public transient JSONObject channel_info;

    public AccountBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNationcode() {
        return nationcode;
    }

    public void setNationcode(String nationcode) {
        this.nationcode = nationcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public boolean isCommonUse() {
        return commonUse;
    }

    public void setCommonUse(boolean commonUse) {
        this.commonUse = commonUse;
    }

    public JSONObject getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(JSONObject channel_info) {
        this.channel_info = channel_info;
    }
}
