package com.evvenia.gup.payment.base;

/**
 * A payment result: the game's order number and, when the channel gave one, its message.
 */
public abstract class BasePayResq {
    private String order3rd;
    private String exceptionMsg;

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
