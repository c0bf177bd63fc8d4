package com.quadania.mobileappsdk.common;

/**
 * The promoter (distribution channel) id that the account requests carry: init reads it from
 * config.promoter_id of the game's configuration; empty when the game has none.
 */
public class ZTPromoterUtils {
    private static String promoterId = "";

    public static void init() {
        String value = IZTLibBase.getUserInfo().get("config.promoter_id");
        promoterId = value == null ? "" : value.trim();
    }

    public static String getPromoterId() {
        return promoterId;
    }
}
