package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;

import com.welbetra.pas.Game;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J27: the pay pre-event asks the data server for a pay recommendation only for the official web payment (method 0). */
@RunWith(RobolectricTestRunner.class)
public class DataPreEventsTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    private static JSONArray recommendations() {
        return Game.server("/datasdk/received", null).optJSONArray("mpay_recomms");
    }

    @Test
    public void onlyTheWebPaymentAsksForAPayRecommendation() {
        Game.startAndInit();
        ZTPayInfo payInfo = new ZTPayInfo();
        payInfo.setGameId("1001");
        payInfo.setProductId("gem_60");
        payInfo.setProductName("60 gems");

        // Google Play (method 1): no recommendation asked for; the game's later event comes in first.
        IZTLibBase.getInstance().payQuadaNia(payInfo);
        IZTLibBase.getInstance().onGAEvent("1001", "3001", "{}", 0, true);
        Game.until("the game's event", () -> Game.receivedEvent("3001") != null);
        assertEquals(0, recommendations().length());

        IZTLibBase.getUserInfo().put("config.payment.method", "0");
        IZTLibBase.getInstance().payQuadaNia(payInfo);
        Game.until("the pay recommendation", () -> recommendations().length() == 1);
        JSONObject asked = recommendations().optJSONObject(0);
        assertEquals("1001", asked.optString("gameid"));
        assertEquals("2.3.2.8", asked.optString("sdk_version"));
    }
}
