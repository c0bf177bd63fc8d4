/*
 * Checks that scanFile asks Android's media scanner to scan the given file, judged by the
 * broadcast it sends.
 */
package com.example.saveimagelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevel.sdk.unity.GiantSDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J30: the game asks for a saved picture to be scanned into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageActivityTest {

    @Test
    public void scanFileBroadcastsTheMediaScanForThatFile() {
        // The game's launcher activity is set up first, and only then is SaveImageActivity made
        // with new.
        Robolectric.buildActivity(GiantSDKActivity.class).setup();

        new SaveImageActivity().scanFile("/sdcard/Pictures/shot.png");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, which is the one scanFile sent.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/Pictures/shot.png", scan.getDataString());
    }
}
