/*
 * Tests that a logged-in guest can bind a Google or a Facebook account, either through the game
 * calling ZTLibGiant.bindGupType or by tapping the bind list reached from the user centre. Each
 * case follows the same path: the test sets a platform test account, triggers the bind, and
 * answers the sign-in screen the SDK started through signIn. It then awaits the SDK's reply and
 * checks the errcode, the accid and the account type saved in DBManager. A refused bind must
 * report -1 and leave the bind list open.
 */
package com.evvenia.abroadgup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.StandInServer;

/** J12: a logged-in guest binds a Google or Facebook account, from the game's call or the user centre's bind list. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every test talks to the same StandInServer.
        StandInServer.startOnce();
    }

    @After
    public void noPlatformAccounts() {
        // Clears both platform test accounts after each test, so a later test never signs in with
        // an account this test left set.
        GoogleSignIn.setTestAccount(null);
        LoginManager.setTestAccount(null, null);
    }

    /** The platform's sign-in screen started from that activity ends signed in, as Android hands the result back. */
    private static void signIn(Activity from) {
        // Must follow the call that started the sign-in screen; if nothing was started for a
        // result, the assert below fails with its message instead of a NullPointerException.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen started", started);
        // Robolectric's receiveResult routes RESULT_OK and an empty data intent to that activity's
        // onActivityResult, the same way a finished sign-in screen returns.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    private static int savedType(Activity screen, String uid) {
        // Matches the saved row whose uid equals the accid and returns its numeric type.
        for (AccountBean account : DBManager.getInstance(screen).queryAll()) {
            if (uid.equals(account.getUid())) return account.getType();
        }
        // Failing here instead of returning a default makes a missing row fail the test with the
        // accid in the message.
        throw new AssertionError("account " + uid + " not saved");
    }

    @Test
    public void theGameBindsGoogleToTheGuest() {
        Game game = Game.startAndInit();
        String accid = game.guestLogin().getJson_obj().optString("accid");
        // The nanoTime suffix gives each run a Google id that no earlier run has bound on the same
        // server.
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("gb-" + System.nanoTime(), "g-id-token", "Bea", "bea@example.com", null));

        ZTLibGiant.bindGupType(Collections.singletonMap("type", "5"));
        signIn(game.activity);
        ZTMessage bound = game.await(33);

        assertEquals(0, bound.errcode);
        assertEquals(accid, bound.getJson_obj().optString("accid"));
        assertEquals("the guest became a Google account", 5, savedType(game.activity, accid));
        game.forget();

        // A Google sign-in that brings no token: the server refuses the binding.
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("gb-none", null, "Bea", null, null));
        ZTLibGiant.bindGupType(Collections.singletonMap("type", "5"));
        signIn(game.activity);
        assertEquals(-1, game.await(33).errcode);
        // The login tests in this package await code 1, so this checks that the refused bind did
        // not also report a login.
        assertFalse(game.whats.contains(1));
    }

    @Test
    public void theBindListOfTheUserCentreBindsFacebookAndRefusesOneHeldByAnother() {
        // Another player, on another install, logs in with this Facebook account.
        String held = "fb-held-" + System.nanoTime();
        // Logging in with the held id on a separate Game ties that Facebook account to another
        // player before the guest tries to bind it.
        Game other = Game.startAndInit();
        LoginManager.setTestAccount(new AccessToken("fb-token", held), null);
        IZTLibBase.getInstance().login(6, null);
        signIn(other.activity);
        assertEquals(0, other.await(1).errcode);

        Game game = Game.startAndInit();
        String accid = game.guestLogin().getJson_obj().optString("accid");
        IZTLibBase.getInstance().enterCenterQuadaNia();
        // Robolectric only records the intent that enterCenterQuadaNia started, so the test builds
        // the centre screen itself from that intent.
        Activity centre = Robolectric.buildActivity(GAUserCenterActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
        centre.findViewById(ResourceUtil.getId(centre, "evvenia_abroadgup_id_user_center_ll_bindaccount")).performClick();
        Activity list = Robolectric.buildActivity(GupAccountListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(ResourceUtil.getId(list, "evvenia_abroadgup_id_login_mode_gv"));
        // From the user centre the list also offers e-mail, so it has three entries, while the
        // "more" list in ThirdLoginTest has two.
        assertEquals("e-mail, Google and Facebook", 3, grid.getAdapter().getCount());

        // Position 2 is the third entry, Facebook in the order the assertion message gives.
        grid.performItemClick(null, 2, 2);
        signIn(list);
        assertEquals(-1, game.await(33).errcode);
        assertEquals("This account is already bound to another user.", ShadowToast.getTextOfLatestToast());
        // The list stays open after the refusal, so the player can choose a different account.
        assertFalse(list.isFinishing());
        game.forget();

        // Switching to a new Facebook id that nobody holds lets the same list bind on the second
        // tap.
        LoginManager.setTestAccount(new AccessToken("fb-token", "fb-own-" + System.nanoTime()), null);
        Game.pause();
        grid.performItemClick(null, 2, 2);
        signIn(list);
        ZTMessage bound = game.await(33);
        assertEquals(0, bound.errcode);
        assertEquals(accid, bound.getJson_obj().optString("accid"));
        assertEquals(6, savedType(list, accid));
        assertTrue("the SDK's screens close", list.isFinishing());
    }
}
