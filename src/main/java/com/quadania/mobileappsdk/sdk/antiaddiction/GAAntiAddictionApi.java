package com.quadania.mobileappsdk.sdk.antiaddiction;

/**
 * Anti-addiction state of the current account. isShowing is set while an SDK page covers the game
 * (the SDK's web pages set it as they open); clear() drops the state when the account changes.
 */
public class GAAntiAddictionApi {
    public static boolean isShowing = false;
    private static final GAAntiAddictionApi INSTANCE = new GAAntiAddictionApi();

    public static GAAntiAddictionApi getInstance() {
        return INSTANCE;
    }

    public void clear() {
        isShowing = false;
    }
}
