/*
 * Checks that the main-thread crash guard, once installed again, catches an exception thrown by a
 * posted message, reports it and then tries to end the process. A security manager sits between
 * the guard and the JVM, so the exit attempt is counted and refused rather than carried out. The
 * test then polls the local test server until crash report pt.5001 arrives, and checks how it was
 * sent and what it carries.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** J29: the crash guard catches an exception thrown by a main-thread message and reports it. */
@RunWith(RobolectricTestRunner.class)
public class ZTSafeLooperTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void aThrowingMessageIsReportedBeforeTheAppEnds() {
        Game.startAndInit();
        // After its report the guard ends the process; this JVM runs the tests, so it refuses.
        final List<Integer> exits = new CopyOnWriteArrayList<>();
        // Both checkPermission overrides allow everything, so that only exits are affected;
        // otherwise a security manager with no policy would refuse ordinary permissions while the
        // test runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops System.exit, so control goes back through the guard to the test;
                // the status recorded just above is what the assertion counts.
                throw new SecurityException("the tests' JVM stays up");
            }
        });
        try {
            // The tests' application uninstalls the guard after start-up, so it has to be put back
            // before the failing message is posted.
            ZTSafeLooper.install();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("the game's message failed");
                }
            });
            // Runs the posted message on this thread: the guard catches the IllegalStateException,
            // reports it and then attempts the exit refused above.
            Game.idle();
        } finally {
            // Restored in finally so that a failing step cannot leave the manager in place for
            // later tests in this JVM.
            System.setSecurityManager(null);
        }

        assertEquals("the process ends once", 1, exits.size());
        // Besides the refused exit, the kill is checked against Robolectric's record of killed
        // pids.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The report goes out over the network, so the test polls for up to ten seconds instead of
        // reading the server once.
        Game.until("the crash report", () -> Game.receivedEvent("pt.5001") != null);
        JSONObject report = Game.receivedEvent("pt.5001");
        assertEquals("upload", report.optString("via"));
        String stack = report.optJSONObject("data").optString("stack_trace");
        assertTrue(stack, stack.contains("IllegalStateException: the game's message failed"));
        assertTrue(report.optJSONObject("data").has("maxMem"));
    }
}
