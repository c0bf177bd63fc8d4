package com.evvenia.gup.payment.gp.bean;

/**
 * A Google purchase whose server check failed, kept until a replay is accepted: the user, the
 * game's order number, the purchase JSON and its signature, and the amount (in micros) and
 * currency.
 */
public class GoogleOrderBean {
    private String uid;
    private String orderId;
    private String INAPP_PURCHASE_DATA;
    private String INAPP_DATA_SIGNATURE;
    private String amount;
    private String currency;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getINAPP_PURCHASE_DATA() {
        return INAPP_PURCHASE_DATA;
    }

    public void setINAPP_PURCHASE_DATA(String INAPP_PURCHASE_DATA) {
        this.INAPP_PURCHASE_DATA = INAPP_PURCHASE_DATA;
    }

    public String getINAPP_DATA_SIGNATURE() {
        return INAPP_DATA_SIGNATURE;
    }

    public void setINAPP_DATA_SIGNATURE(String INAPP_DATA_SIGNATURE) {
        this.INAPP_DATA_SIGNATURE = INAPP_DATA_SIGNATURE;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "GoogleOrderBean{uid=" + uid + ", orderId=" + orderId + ", amount=" + amount
                + ", currency=" + currency + ", INAPP_PURCHASE_DATA=" + INAPP_PURCHASE_DATA + "}";
    }
}
