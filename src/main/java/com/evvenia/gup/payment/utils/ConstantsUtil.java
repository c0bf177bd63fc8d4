package com.evvenia.gup.payment.utils;

/**
 * Intent extra keys of the web pay page.
 */
public class ConstantsUtil {
    /** String: "0" the official page, "1" the overseas page, "2" the ZTHT page. */
    public static final String GIANT_PAY_TYPE = "giant_pay_type";
    /** int: a pay status pushed into the open page. */
    public static final String GIANT_PAY_STATUS = "giant_pay_status";
}
