/*
 * Starts the game's launcher activity and checks the SDK it sets up: the Unity player's current
 * activity, channel 1, and a ZTLibGiant instance holding that activity. It also checks that no
 * warning dialog shows and that no instance is left once the activity is destroyed.
 */
package com.galbevel.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvenia.gup.ZTLibGiant;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.unity3d.player.UnityPlayer;
import com.welbetra.pas.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J1: the game's launcher activity starts the SDK on the Unity player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiantSDKActivityTest {

    @Test
    public void startCreatesTheConfiguredSdkAndForwardsTheLifecycleToIt() throws Exception {
        // GANALYSIS_PIPE must be set; deleting its file leaves nothing to report, so no dialog may
        // show.
        new File(System.getenv("GANALYSIS_PIPE")).delete();
        Game game = Game.start();

        assertSame(game.activity, UnityPlayer.currentActivity);
        assertEquals("1", IZTLibBase.getUserInfo().get("config.channel_id"));
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibGiant);
        assertSame(game.activity, IZTLibBase.getInstance().getActivity());
        // The pause and idle give a dialog time to appear, so its absence is meaningful.
        Thread.sleep(300);
        Game.idle();
        assertNull("an empty pipe shows no warning", ShadowDialog.getLatestDialog());

        game.controller.pause().stop().destroy();
        // Destroying the launcher activity clears the SDK instance.
        assertNull(IZTLibBase.getInstance());
    }
}
