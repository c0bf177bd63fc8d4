package com.quadania.mobileappsdk.datasdk.api;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J27: a later start, and a long session without a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class CompatibleApplicationHandlesTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void aLaterStartSends1001AndASessionWithoutAPlayerIsNotSent() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        new GADCSessionInfo(now - 60_000, now - 10_000).writeSessionToDisk(app);
        Game game = Game.startAndInit();
        Game.until("the first start", () -> Game.receivedEvent("1002") != null);

        // The next start of this install.
        CompatibleApplicationHandles.initEvent(app);
        Game.until("the later start", () -> Game.receivedEvent("1001") != null);

        // Nobody logged in: the minute-long session ends without a session event. The game's own
        // event, sent after the session ended, arrives in its place.
        game.controller.pause().stop();
        Game.until("the session ended", () -> GADCSessionInfo.getStoredSessionInfo(app) == null);
        IZTLibBase.getInstance().onGAEvent("1001", "3001", "{}", 0, true);
        Game.until("the game's event", () -> Game.receivedEvent("3001") != null);
        assertNull(Game.receivedEvent("2008"));
    }
}
