/*
 * Robolectric tests of the auto login. loginQuadaNia with auto on and a saved account records an
 * intent for ProgressActivity, and the test builds that screen from it. A good auth code ends in
 * message 1 for the saved accid. A refused code sends the player to AccountSwitchActivity with a
 * toast. A device listed in REFUSED first gets a ConfirmDialog that waits for a tap. The file is
 * shared with the server and deleted after every test.
 */
package com.evvenia.abroadgup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.welbetra.pas.Game;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

import standin.server.StandInServer;

/** J10: loginQuadaNia(..., true) with a saved account logs in again through ProgressActivity. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /**
     * The same path AccountSwitchTest writes. A udid on any line of it gets that device turned
     * away.
     */
    private static final File REFUSED = new File("target/standin-refused-devices.txt");

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @After
    public void acceptAllDevices() {
        // Runs after every test, even one that fails, so a device refused in one test is accepted
        // in the next.
        REFUSED.delete();
    }

    /** The guest logs in through the first-login screen, so the account and its auth code are saved. */
    private static String guestLogin(Game game) {
        String accid = game.guestLogin().getJson_obj().optString("accid");
        // Clears the guest login's messages and drains every screen it started, so next()
        // afterwards sees only the auto login's screen.
        game.forget();
        while (next(game) != null) {
            // the screens the login left behind
        }
        return accid;
    }

    private static Intent next(Game game) {
        return shadowOf(game.activity).getNextStartedActivity();
    }

    /** The next started screen, which must be ProgressActivity, opened as Android would. */
    private static ProgressActivity autoLogin(Game game) {
        // Auto is true, so a saved account goes to ProgressActivity rather than the switch screen.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", true);
        Intent intent = next(game);
        assertEquals(ProgressActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
    }

    /** The next started screen, waiting for the server's answer. */
    private static Intent awaitNext(Game game) {
        // A one-element array holds the result because the lambda may only capture effectively
        // final locals. until polls the lambda until an intent appears.
        Intent[] started = new Intent[1];
        Game.until("a started screen", () -> (started[0] = next(game)) != null);
        return started[0];
    }

    @Test
    public void theSavedAccountLogsInAgainWithItsAuthCode() {
        Game game = Game.startAndInit();
        String accid = guestLogin(game);

        autoLogin(game);
        ZTMessage login = game.await(1);

        assertEquals(0, login.errcode);
        assertEquals(accid, login.getJson_obj().optString("accid"));
        assertEquals(accid, IZTLibBase.getInstance().getLoginUserInfo().getAccid());
    }

    @Test
    public void aRefusedCodeOpensTheSwitchScreenAndARefusedDeviceAsksFirst() throws IOException {
        Game game = Game.startAndInit();
        AccountBean saved = new AccountBean();
        // The account is written straight to the database with an auth code the server never
        // issued, so the auto login is refused.
        saved.uid = "7";
        saved.setAccount("guest-7");
        saved.setAuthCode("a-code-the-server-never-gave");
        DBManager.getInstance(game.activity).addList(Collections.singletonList(saved));

        ProgressActivity progress = autoLogin(game);
        // awaitNext is used because the switch screen starts only after the server's answer
        // arrives.
        assertEquals(AccountSwitchActivity.class.getName(), awaitNext(game).getComponent().getClassName());
        assertTrue(progress.isFinishing());
        assertEquals("The login has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(game.whats.contains(1));

        try (FileWriter out = new FileWriter(REFUSED)) {
            // The device's own udid is the second of two lines, so it must be found among other
            // entries.
            out.write("other-device\n" + ZTDeviceUtil.getDeviceUdid(game.activity) + "\n");
        }
        progress = autoLogin(game);
        Game.until("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ViewGroup content = (ViewGroup) confirm.getWindow().getDecorView();
        // The dialog's views have no ids, so the message and the button are found by their type.
        assertEquals("This device is not supported.", find(content, TextView.class).getText().toString());
        // Nothing is started and the progress screen stays open until the player taps.
        assertNull("the screen waits for the player", next(game));
        assertFalse(progress.isFinishing());

        // Tapping the first Button moves on to the switch screen and finishes ProgressActivity,
        // still without message 1.
        find(content, Button.class).performClick();
        assertEquals(AccountSwitchActivity.class.getName(), next(game).getComponent().getClassName());
        assertTrue(progress.isFinishing());
        assertFalse(game.whats.contains(1));
    }

    /** The first view of that kind, depth first (the ConfirmDialog's views have no ids). */
    private static <T extends View> T find(ViewGroup group, Class<T> kind) {
        // Searches depth first: each child is checked before its own children. For example, a
        // Button inside a nested layout is found only after the children before it have been
        // searched. The result is null if no view matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (kind.isInstance(child)) return kind.cast(child);
            T inside = child instanceof ViewGroup ? find((ViewGroup) child, kind) : null;
            if (inside != null) return inside;
        }
        return null;
    }
}
