package com.welbetra.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The example game: it starts the SDK's launcher activity, initialises the SDK with a listener
 * that prints each message, asks for a login and prints the screen that opens. Robolectric is the
 * Android device here, and the SDK's servers are the stand-in server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws InterruptedException {
        StandInServer.startOnce();
        GiantSDKActivity game = Robolectric.buildActivity(GiantSDKActivity.class).setup().get();

        IZTLibBase.getInstance().initQuadaNia("1001", "game-key", true, new IZTListener() {
            @Override
            public void onMessage(int what, ZTMessage msg) {
                System.out.println("game got message " + what + ": " + msg);
            }
        });
        settle();
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", true);
        settle();

        Intent screen = shadowOf(game).getNextStartedActivity();
        System.out.println("screen that opens: " + (screen == null ? "none" : screen.getComponent().getClassName()));
    }

    /** Lets the SDK's requests come back and runs what they posted to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
