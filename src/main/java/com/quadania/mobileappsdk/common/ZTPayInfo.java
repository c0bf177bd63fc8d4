package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * What the game hands to payQuadaNia: the product, the game's order and, for the web payment, the
 * signed order fields in jsonExtra (appid, pid, timestamp, notify, uid, fee, order3rd, viewtype, v,
 * sign, and optionally subject and paypeople).
 */
public class ZTPayInfo {
    private String productId;
    private String productName;
    private String gameId;
    private String orderId;
    private JSONObject jsonExtra;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }
}
