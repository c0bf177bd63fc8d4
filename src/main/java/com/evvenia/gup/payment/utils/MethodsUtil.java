package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.TreeSet;

/**
 * Addresses of the web pay pages, all on the order server of the game's configuration.
 */
public class MethodsUtil {

    /**
     * The official pay page, with the order fields of the launch intent as its query, by name.
     */
    public static String getPayUrl(Context context, Intent intent) {
        Uri.Builder builder = page("/service/pay");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                if (!ConstantsUtil.GIANT_PAY_TYPE.equals(key)
                        && !ConstantsUtil.GIANT_PAY_STATUS.equals(key)) {
                    appendParam(builder, key, extras.getString(key));
                }
            }
        }
        return builder.toString();
    }

    /**
     * The overseas pay page for the game and the signed-in user.
     */
    public static String getOverseaPayUrl(Context context) {
        Uri.Builder builder = page("/service/pay/oversea");
        appendParam(builder, "game_id", IZTLibBase.getUserInfo().get("game_id"));
        appendParam(builder, "uid", ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID));
        return builder.toString();
    }

    /**
     * The ZTHT pay page for the game.
     */
    public static String getZTHTPayUrl() {
        Uri.Builder builder = page("/service/pay/ztht");
        appendParam(builder, "game_id", IZTLibBase.getUserInfo().get("game_id"));
        return builder.toString();
    }

    private static Uri.Builder page(String path) {
        return Uri.parse(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + path).buildUpon();
    }

    private static void appendParam(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
