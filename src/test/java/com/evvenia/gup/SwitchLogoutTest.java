/*
 * Drives the account-switch, logout and quit calls of IZTLibBase in Robolectric, the way a game
 * makes them after a guest login against StandInServer. Each test builds a fresh Game with
 * Game.startAndInit and makes the calls. It then checks the messages the game receives through
 * game.await and game.whats, the logged-in state and user info, the accounts kept in DBManager,
 * and the activity the SDK starts next.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.abroadgup.ui.AccountSwitchActivity;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J16: switchAccountQuadaNia, logoutQuadania and quitQuadaNia, as the game calls them after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLogoutTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void switchSendsMessage7LogsOutAndTheNextLoginShowsTheSwitchScreen() {
        Game game = Game.startAndInit();
        String accid = game.guestLogin().getJson_obj().optString("accid");

        // The switch answers with message 7 and errcode 0, clears accid from the user info and
        // leaves the SDK logged out. The saved account row stays, so the switch screen can offer
        // it.
        IZTLibBase.getInstance().switchAccountQuadaNia();
        assertEquals(0, game.await(7).errcode);
        assertNull(IZTLibBase.getUserInfo().get("accid"));
        assertFalse(IZTLibBase.getInstance().isLogined());
        assertEquals("the saved account stays for the switch screen", 1, DBManager.getInstance(game.activity).queryAll().size());

        // Passing true here, which the assertion message calls an auto login, still opens
        // AccountSwitchActivity instead of logging in without a screen.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", true);
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("even an auto login", AccountSwitchActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AccountSwitchActivity.class, next).setup().get();
        // game.forget comes before the tap, so that the await(1) below is matched with the login
        // this tap causes and not the earlier guest login.
        game.forget();
        // Tapping the login button of the switch screen logs back in with the kept account, so the
        // accid must equal the guest's.
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_btn")).performClick();
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);
        assertEquals(accid, login.getJson_obj().optString("accid"));
        assertTrue(IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void switchNeedsALoginThatIsNotLoggedOutAndQuitRuns() {
        Game game = Game.startAndInit();
        IZTLibBase.getInstance().switchAccountQuadaNia();
        // Game.idle lets pending work run first; without it the check below could pass only
        // because message 7 had not arrived yet.
        Game.idle();
        assertFalse("nobody logged in yet", game.whats.contains(7));

        game.guestLogin();
        IZTLibBase.getInstance().logoutQuadania();
        // logoutQuadania records the logout in ZTSharedPrefs under "giant_user_is_logout". While
        // that flag holds, neither the switch nor the user centre does anything.
        assertTrue(ZTSharedPrefs.getBoolean(game.activity, "giant_user_is_logout"));
        IZTLibBase.getInstance().switchAccountQuadaNia();
        IZTLibBase.getInstance().enterCenterQuadaNia();
        Game.idle();
        assertFalse("logged out", game.whats.contains(7));
        assertNull("no user centre once logged out", shadowOf(game.activity).getNextStartedActivity());

        // The message count before quitting; quit must leave it unchanged.
        int answered = game.whats.size();
        IZTLibBase.getInstance().quitQuadaNia();
        Game.idle();
        assertEquals("quit answers nothing", answered, game.whats.size());
    }
}
