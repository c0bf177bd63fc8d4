package com.quadania.mobileappsdk.datasdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * J27: the data SDK, started with the app, sends the start event and the installed apps, asks the
 * data server about the device before a login, and sends the session once the player leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GADCSDKApiTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void startLoginAndSessionReachTheDataServer() {
        // The player had played for a minute when the game went away; it comes back 10 s later.
        long now = System.currentTimeMillis();
        new GADCSessionInfo(now - 60_000, now - 10_000).writeSessionToDisk(RuntimeEnvironment.getApplication());
        Game game = Game.startAndInit();
        ZTMessage login = game.guestLogin();
        String accid = login.getJson_obj().optString("accid");
        // Then the player leaves the game.
        game.controller.pause().stop();
        Game.until("the session event", () -> Game.receivedEvent("2008") != null);

        JSONObject start = Game.receivedEvent("1002");
        assertEquals("event", start.optString("via"));
        JSONObject apps = Game.receivedEvent("8001");
        assertEquals("upload", apps.optString("via"));
        assertTrue(apps.optJSONObject("data").optJSONArray("applist").length() > 0);
        JSONObject session = Game.receivedEvent("2008");
        assertEquals(accid, session.optString("openid"));
        assertEquals("1001", session.optString("gameid"));
        assertEquals(start.optString("appunid"), session.optString("appunid"));
        JSONObject times = session.optJSONObject("data");
        assertTrue(times.toString(), times.optLong("endtime") - times.optLong("starttime") >= 60);
        // Before the login the data server was asked about this device (the server checks the sign).
        JSONObject search = Game.server("/datasdk/received", null).optJSONArray("login_searches").optJSONObject(0);
        assertEquals("1001", search.optString("gameid"));
        assertEquals(start.optString("appunid"), search.optString("appunid"));
    }
}
