package com.galbevel.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** J1: the game's launcher activity starts the SDK on the Unity player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiantSDKActivityTest {

    @Test
    public void startLoadsTheConfigAndTheNativeSideAndShowsNoWarningWhenThePipeIsEmpty() throws Exception {
        new File(System.getenv("GANALYSIS_PIPE")).delete();
        GiantSDKActivity activity = Robolectric.buildActivity(GiantSDKActivity.class).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("com.evvenia.gup.ZTLibGiant", IZTLibBase.getUserInfo().get("config.sdk.class"));
        assertEquals("1", IZTLibBase.getUserInfo().get("config.channel_id"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog);
    }
}
