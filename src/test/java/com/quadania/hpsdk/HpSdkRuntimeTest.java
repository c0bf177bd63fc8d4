/*
 * Writes a message line to the pipe named by GANALYSIS_PIPE, launches the game's activity, and
 * checks that the message comes up in an alert dialog that cannot be cancelled.
 */
package com.quadania.hpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.galbevel.sdk.unity.GiantSDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileWriter;

/** J3: a message that the anti-cheat side reports shows in a dialog over the game. */
@RunWith(RobolectricTestRunner.class)
public class HpSdkRuntimeTest {

    @Test
    public void aReportedMessageShowsInADialogTheUserCannotClose() throws Exception {
        // The line is written and the file closed before the activity is set up.
        try (FileWriter pipe = new FileWriter(System.getenv("GANALYSIS_PIPE"))) {
            pipe.write("Cheat tool found\n");
        }
        Robolectric.buildActivity(GiantSDKActivity.class).setup();

        AlertDialog dialog = null;
        // Polls up to 100 times, 50 ms apart (about five seconds), running the main looper each
        // time so that a posted dialog can show.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        // The dialog shows the line without its newline.
        assertEquals("Cheat tool found", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
