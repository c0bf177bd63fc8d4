/*
 * Tests Google and Facebook logins started from the first-login screen, from the guest dialog and
 * from the "more" list on the account-switch screen. Each test opens the login screen through
 * loginQuadaNia, taps a view found by its resource id, and answers the platform sign-in screen
 * with OK or CANCELED. It then awaits the code-1 login message. Successful logins are checked by
 * their accid and by the type saved in DBManager: "5" for Google and "6" for Facebook. Cancels, a
 * configured but unsupported platform, and a token the server refuses must each log no one in.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;

/** J11: Google and Facebook logins from the first-login screen, the guest dialog and the "more" list. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @After
    public void noPlatformAccounts() {
        GoogleSignIn.setTestAccount(null);
        LoginManager.setTestAccount(null, null);
    }

    private static MainGiantActivity firstLoginScreen(Game game) {
        // Asks the SDK for its login screen, which it starts from the game activity; Robolectric
        // only records that intent, so the screen is built from it below.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        return Robolectric.buildActivity(MainGiantActivity.class, intent).setup().get();
    }

    private static void tap(Activity screen, String id) {
        // ResourceUtil resolves the id by name at runtime, so the view must exist in the layout
        // the screen inflated.
        screen.findViewById(ResourceUtil.getId(screen, id)).performClick();
    }

    /** The platform's sign-in screen that the tap started ends with that result, as Android hands it back. */
    private static void signIn(Activity screen, int resultCode) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen started", started);
        // Only an OK result gets a data intent. A cancel hands back null data, as a screen that
        // backs out without setting a result does.
        shadowOf(screen).receiveResult(started.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    private static String savedType(Activity screen, String accid) {
        for (AccountBean account : DBManager.getInstance(screen).queryAll()) {
            if (accid.equals(account.getUid())) return String.valueOf(account.getType());
        }
        // Returning null instead of failing lets the caller's assertEquals against "5" or "6" show
        // a missing row as a plain mismatch.
        return null;
    }

    @Test
    public void googleOnTheFirstLoginScreenLogsIn() {
        Game game = Game.startAndInit();
        MainGiantActivity screen = firstLoginScreen(game);
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-1", "g-id-token", "Gina", "gina@example.com", null));

        // Position 1 on the first-login screen is Google; the test expects type "5" saved below.
        tap(screen, "evvenia_gup_login_type_iv_position1");
        signIn(screen, Activity.RESULT_OK);
        ZTMessage login = game.await(1);

        assertEquals(0, login.errcode);
        String accid = login.getJson_obj().optString("accid");
        assertEquals(accid, IZTLibBase.getInstance().getLoginUserInfo().getAccid());
        assertEquals("5", savedType(screen, accid));
    }

    @Test
    public void backingOutOfGoogleSignInIsReportedAsACancel() {
        Game game = Game.startAndInit();
        MainGiantActivity screen = firstLoginScreen(game);

        tap(screen, "evvenia_gup_login_type_iv_position1");
        signIn(screen, Activity.RESULT_CANCELED);
        assertEquals("MPlatformGP login failed: -1", game.await(1).getJson_obj().optString("error"));
    }

    @Test
    public void facebookFromTheGuestDialogAndAgainFromTheMoreListLogsInTheSameAccount() {
        Game game = Game.startAndInit();
        MainGiantActivity screen = firstLoginScreen(game);
        LoginManager.setTestAccount(new AccessToken("fb-token", "fb-1"), null);

        tap(screen, "evvenia_gup_login_btn");
        // The guest dialog's right-hand button leads into the Facebook sign-in on the same screen,
        // so signIn reads from that screen.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "evvenia_visitor_right_login")).performClick();
        signIn(screen, Activity.RESULT_OK);
        ZTMessage first = game.await(1);
        assertEquals(0, first.errcode);
        String accid = first.getJson_obj().optString("accid");
        assertEquals("6", savedType(screen, accid));
        game.forget();

        // Drains every intent the first login left on the game activity, so the next
        // getNextStartedActivity returns the one from the second loginQuadaNia call.
        while (shadowOf(game.activity).getNextStartedActivity() != null) {
            // the screens the login left behind
        }
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        // With an account now saved, the same loginQuadaNia call opens AccountSwitchActivity
        // instead of MainGiantActivity.
        assertEquals(AccountSwitchActivity.class.getName(), intent.getComponent().getClassName());
        Activity switchScreen = Robolectric.buildActivity(AccountSwitchActivity.class, intent).setup().get();
        tap(switchScreen, "evvenia_gup_login_type_iv_position3");
        Activity more = Robolectric.buildActivity(GupAccountListActivity.class,
                shadowOf(switchScreen).getNextStartedActivity()).setup().get();
        GridView grid = more.findViewById(ResourceUtil.getId(more, "evvenia_abroadgup_id_login_mode_gv"));
        // The "more" list offers only the two platforms; the bind list in ThirdBindTest adds
        // e-mail as a third entry.
        assertEquals("Google and Facebook", 2, grid.getAdapter().getCount());
        // Position 1 is the second entry, which is Facebook.
        grid.performItemClick(null, 1, 1);
        signIn(more, Activity.RESULT_OK);

        ZTMessage again = game.await(1);
        assertEquals(0, again.errcode);
        // Logging in again with id fb-1 must return the accid created by the first login, not a
        // new account.
        assertEquals(accid, again.getJson_obj().optString("accid"));
    }

    @Test
    public void cancelsUnheldPlatformsAndRefusedTokensLogNoOneIn() {
        Game game = Game.startAndInit();
        // The list has to be in place before firstLoginScreen builds the screen, because the taps
        // below depend on which platform sits at each position.
        IZTLibBase.getUserInfo().put("config.login_button_list", "0|1|5|6|9");
        MainGiantActivity screen = firstLoginScreen(game);

        // The player backs out of Google's sign-in screen.
        tap(screen, "evvenia_gup_login_type_iv_position1");
        signIn(screen, Activity.RESULT_CANCELED);
        assertEquals(-3, game.await(1).errcode);
        game.forget();

        // Backing out of Facebook's is a cancel of its own kind.
        tap(screen, "evvenia_gup_login_type_iv_position2");
        signIn(screen, Activity.RESULT_CANCELED);
        // Facebook's cancel reports -2, while Google's reports -3, so a game can tell the two
        // apart.
        assertEquals(-2, game.await(1).errcode);
        game.forget();

        // Twitter is configured, but this edition holds no such platform.
        tap(screen, "evvenia_gup_login_type_iv_position3");
        // This tap starts no sign-in screen, so signIn is not called; the error comes straight
        // back.
        assertEquals(-3, game.await(1).errcode);
        game.forget();

        // The platform gave no ID token: the server refuses the login; the screen says so and stays.
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g-2", null, "Gus", null, null));
        tap(screen, "evvenia_gup_login_type_iv_position1");
        signIn(screen, Activity.RESULT_OK);
        // The refusal arrives after a server round trip, so the test waits on its toast before
        // reading the text.
        Game.until("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The platform login has no openid or token.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(game.whats.contains(1));
        // A refused login saves no account row, and with no code-1 message the game never sees a
        // login.
        assertTrue(DBManager.getInstance(screen).queryAll().isEmpty());
    }
}
