/*
 * Drives push registration end to end against the local test server. After a guest login the game
 * registers, the newest XGPushInit message supplies the device token, and the server's record for
 * that token is polled until it shows the account and the tags. A notification pushed to the
 * account alias must arrive as message 97 and leave a receipt that names its id. whats and
 * messages are parallel lists, so one index addresses both; XGPushRulesTest uses the two
 * package-visible helpers too.
 */
package com.quadania.mobileappsdk.xgplugin;

import static org.junit.Assert.assertEquals;

import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * J26: the game registers for pushes after its player logged in; the device is bound to the player's
 * account and tagged, and a push to that account reaches the game with its receipt sent.
 */
@RunWith(RobolectricTestRunner.class)
public class XGPushTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /** The "msg" of the newest XGPushInit message (81), or null. */
    static JSONObject pushInit(Game game) {
        // Walks backwards so that the newest match wins; messages numbered 81 whose type is not
        // XGPushInit are passed over.
        for (int i = game.whats.size() - 1; i >= 0; i--) {
            JSONObject json = game.messages.get(i).getJson_obj();
            if (game.whats.get(i) == 81 && "XGPushInit".equals(json.optString("type"))) {
                return json.optJSONObject("msg");
            }
        }
        return null;
    }

    /** The server's record of the device, empty while its registration is still on the way. */
    static JSONObject registration(String token) {
        try {
            return Game.server("/push/registration?token=" + token, null);
        } catch (AssertionError notYetRegistered) {
            return new JSONObject();
        }
    }

    @Test
    public void theRegisteredPlayerGetsAPushAndItsReceiptIsSent() {
        Game game = Game.startAndInit();
        String accid = game.guestLogin().getJson_obj().optString("accid");

        XGPush.getInstance().registerPush(1001, 1);
        // Checks for null first because no XGPushInit message may have arrived yet.
        Game.until("push registered", () -> pushInit(game) != null && pushInit(game).optInt("errCode") == 0);
        final String token = pushInit(game).optString("deviceToken");
        // The alias bound on the server is the account id with every hyphen replaced by an
        // underscore, e.g. a-b-1 becomes a_b_1.
        String account = accid.replace("-", "_");
        Game.until("the account bound", () -> account.equals(registration(token).optString("openid")));
        XGPush.getInstance().setPushTag("vip");
        // The JSON text is compared exactly, so order matters: the game id 1001 first, then vip.
        Game.until("the tags set", () -> String.valueOf(registration(token).optJSONArray("tags")).equals("[\"1001\",\"vip\"]"));

        // Pushes by alias rather than by token, so delivery depends on the binding checked above;
        // in the form, '+' stands for a space.
        String msgId = Game.server("/getui/push", "alias=" + account + "&type=notification&title=Gift&content=A+gift+waits")
                .optString("msgId");
        ZTMessage push = game.await(97);
        assertEquals(0, push.errcode);
        assertEquals(msgId, push.getJson_obj().optString("msgId"));
        assertEquals("Gift", push.getJson_obj().optString("title"));
        assertEquals("A gift waits", push.getJson_obj().optString("content"));
        Game.until("the receipt", () -> String.valueOf(registration(token).optJSONArray("receipts")).contains(msgId));
        JSONArray receipts = registration(token).optJSONArray("receipts");
        // Only the first receipt is checked: this device has received one push in this test, so
        // the receipt must be for it.
        assertEquals(msgId, receipts.optJSONObject(0).optString("push_id"));
    }

    @Test
    public void aRegistrationThatCompletesIsNotReportedAsFailed() {
        Game game = Game.startAndInit();
        XGPush.getInstance().registerPush(1001, 1);
        // Waits for a token rather than for errCode 0, so the loop below still sees any failure
        // message that came earlier.
        Game.until("push registered", () -> pushInit(game) != null && pushInit(game).has("deviceToken"));
        for (ZTMessage message : game.messages) {
            if ("XGPushInit".equals(message.getJson_obj().optString("type"))) {
                JSONObject msg = message.getJson_obj().optJSONObject("msg");
                // Every XGPushInit message must carry errCode 0, not only the newest; its errMsg
                // becomes the assertion's failure text.
                assertEquals(msg.optString("errMsg"), 0, msg.optInt("errCode"));
            }
        }
    }
}
