/*
 * Tests the password reset reached from the e-mail login screen's forgot-password link. Each test
 * first registers an address with a password on its own Game. A new Game then enters that address
 * on the e-mail login screen and opens EmailResetActivity, which sends the reset mail as it opens.
 * The reset screen's single field then takes the "reset-password" mail code and the new password,
 * and success ends in message 1. Later logins check that only the new password works.
 */
package com.evvenia.gup.oversea.mvpactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J7: e-mail password reset, from the e-mail login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class EmailResetTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /**
     * One step of the reset form: type into its field, tap its button, then wait for the request
     * dialog to close.
     */
    private static void enter(EmailResetActivity screen, String text) {
        Game.pause();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_reset_password_edit_text"))).setText(text);
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_reset_email_button")).performClick();
        Game.until("the reply", () -> !screen.isDialogShow());
    }

    /** A new install whose player registers the address with that password on the e-mail login screen. */
    private static void register(String address, String password) {
        Game game = Game.startAndInit();
        EmailLoginActivity screen = EmailLoginTest.fromFirstLogin(game);
        EmailLoginTest.enter(screen, address);
        EmailLoginTest.enter(screen, Game.mailCode(address, "register"));
        EmailLoginTest.enter(screen, password);
        game.await(1);
    }

    /** A new install whose player asks to reset the password of the address; the reset screen has sent its mail. */
    private static EmailResetActivity forgotPassword(Game game, String address) {
        // Entering a known address brings up the password step, whose forgot-password link opens
        // the reset screen. The wait lets the reset mail go out, so Game.mailCode can find the
        // code.
        EmailLoginActivity login = EmailLoginTest.fromFirstLogin(game);
        EmailLoginTest.enter(login, address);
        EmailResetActivity screen = EmailLoginTest.open(login, "evvenia_abroadgup_id_email_login_forget_password", EmailResetActivity.class);
        Game.until("the reply", () -> !screen.isDialogShow());
        return screen;
    }

    /**
     * Enters the address and a password but does not wait for message 1. Callers check either the
     * login message or the refusal toast.
     */
    private static void passwordLogin(Game game, String address, String password) {
        EmailLoginActivity screen = EmailLoginTest.fromFirstLogin(game);
        EmailLoginTest.enter(screen, address);
        EmailLoginTest.enter(screen, password);
    }

    @Test
    public void theMailCodeAndANewPasswordResetThePasswordAndLogIn() {
        register("forgetful@example.com", "old-password");
        Game game = Game.startAndInit();
        EmailResetActivity screen = forgotPassword(game, "forgetful@example.com");
        // The mailed code and then a new password complete the reset, and that last step also logs
        // in (message 1, errcode 0).
        enter(screen, Game.mailCode("forgetful@example.com", "reset-password"));
        enter(screen, "new-password");
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);
        String accid = login.getJson_obj().optString("accid");

        game = Game.startAndInit();
        passwordLogin(game, "forgetful@example.com", "new-password");
        assertEquals(accid, game.await(1).getJson_obj().optString("accid"));
        game = Game.startAndInit();
        // The old password no longer works after the reset: it gets the refusal toast and never
        // produces message 1.
        passwordLogin(game, "forgetful@example.com", "old-password");
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(game.whats.contains(1));
    }

    @Test
    public void aWrongCodeOrAShortPasswordIsRefusedOnTheScreen() {
        register("careless@example.com", "old-password");
        Game game = Game.startAndInit();
        EmailResetActivity screen = forgotPassword(game, "careless@example.com");
        EditText field = screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_reset_password_edit_text"));
        String code = Game.mailCode("careless@example.com", "reset-password");

        // Enters a code sure to differ from the mailed one. The refusal leaves the hint on the
        // code step.
        enter(screen, code.equals("000000") ? "000001" : "000000");
        assertEquals("Wrong or expired verification code.", ShadowToast.getTextOfLatestToast());
        assertEquals(EmailLoginTest.text(screen, "evvenia_abroadgup_string_email_edit_hint_code"), field.getHint().toString());

        enter(screen, code);
        // Once the right code is accepted, "short" fails the password form check on the screen,
        // and a valid password then finishes the reset and logs in.
        enter(screen, "short");
        assertEquals(EmailLoginTest.text(screen, "evvenia_abroadgup_string_email_login_password_form_error"), ShadowToast.getTextOfLatestToast());
        enter(screen, "new-password");
        assertEquals(0, game.await(1).errcode);
    }
}
