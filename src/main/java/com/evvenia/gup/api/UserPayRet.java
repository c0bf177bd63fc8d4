/*
 * Pairs a payment's exception message with the game's order number, both set in the constructor;
 * only toString reads them.
 */
package com.evvenia.gup.api;

/**
 * A payment result as GiantSdkApi.onPayComplete receives it.
 */
public class UserPayRet {
    private String exceptionMsg;
    private String order3rd;

    public UserPayRet(String exceptionMsg, String order3rd) {
        this.exceptionMsg = exceptionMsg;
        this.order3rd = order3rd;
    }

    @Override
    public String toString() {
        return "UserPayRet{exceptionMsg=" + exceptionMsg + ", order3rd=" + order3rd + "}";
    }
}
