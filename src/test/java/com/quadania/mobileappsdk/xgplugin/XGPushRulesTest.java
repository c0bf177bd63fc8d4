/*
 * Covers two push rules. Registering with game id 0 must produce exactly one message 81 with
 * errCode -1. Registering with 1001 then yields a device token. A pass-through push sent to that
 * token through the local test server must arrive as message 97 with its id, its type and its raw
 * payload, and the device's receipt for it is then awaited.
 */
package com.quadania.mobileappsdk.xgplugin;

import static org.junit.Assert.assertEquals;

import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.xgplugin.entity.PushMessage;
import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.server.StandInServer;

/** J26: a registration the push backend refuses, and a pass-through message. */
@RunWith(RobolectricTestRunner.class)
public class XGPushRulesTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void aRefusedRegistrationIsReportedAndPassThroughMessagesKeepTheirPayload() {
        Game game = Game.startAndInit();

        // Push is off for a game id of 0: the game is told, and the push service is not started.
        XGPush.getInstance().registerPush(0, 1);
        JSONObject refused = game.await(81).getJson_obj().optJSONObject("msg");
        assertEquals(-1, refused.optInt("errCode"));
        assertEquals("pusState !=0", refused.optString("errMsg"));
        // Running the looper once more before counting catches any second 81 that a late callback
        // posts; only one is allowed.
        Game.idle();
        assertEquals(1, Collections.frequency(game.whats, 81));

        XGPush.getInstance().registerPush(1001, 1);
        // pushInit returns only the newest XGPushInit message, so the test polls until one with
        // errCode 0 is the newest.
        Game.until("push registered", () -> XGPushTest.pushInit(game).optInt("errCode") == 0);
        String token = XGPushTest.pushInit(game).optString("deviceToken");
        // The form is URL-encoded: the payload decodes to {"gift":3}, which must come back
        // unchanged as customContent.
        String msgId = Game.server("/getui/push", "cid=" + token + "&type=transmit&payload=%7B%22gift%22%3A3%7D")
                .optString("msgId");
        ZTMessage push = game.await(97);
        assertEquals(msgId, push.getJson_obj().optString("msgId"));
        assertEquals(PushMessage.TYPE_TRANSMIT, push.getJson_obj().optInt("type"));
        assertEquals("{\"gift\":3}", push.getJson_obj().optString("customContent"));
        // The receipt goes out after the message reaches the game, so it is polled for;
        // String.valueOf turns a missing receipts array into "null" instead of failing.
        Game.until("the receipt", () -> String.valueOf(XGPushTest.registration(token).optJSONArray("receipts")).contains(msgId));
    }
}
