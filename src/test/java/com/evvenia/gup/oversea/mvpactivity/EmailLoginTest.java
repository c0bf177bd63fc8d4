/*
 * Tests e-mail register and login through EmailLoginActivity, reached from the first-login screen
 * (MainGiantActivity) or from the account-switch screen. Its package-level helpers open the screen
 * a button starts, type one value and tap, read a string resource by name, and go from
 * loginQuadaNia to the e-mail screen. EmailBindTest and EmailResetTest reuse these helpers. The
 * screen has one field that takes the address first and then the mail code or the password, so its
 * hint shows which step it is at. Results are read from message 1, the latest toast, the field
 * hint and the DBManager rows.
 */
package com.evvenia.gup.oversea.mvpactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvenia.abroadgup.ui.AccountSwitchActivity;
import com.evvenia.abroadgup.ui.MainGiantActivity;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J6: e-mail register and login, from the first-login and switch screens' e-mail buttons. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /** The screen that the tap on that button of the screen opens. */
    static <T extends Activity> T open(Activity from, String button, Class<T> screen) {
        from.findViewById(ResourceUtil.getId(from, button)).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The player types into the e-mail login screen's field and taps its button. */
    static void enter(EmailLoginActivity screen, String text) {
        Game.pause();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_login_edit_text"))).setText(text);
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_login_button")).performClick();
        Game.until("the reply", () -> !screen.isDialogShow());
    }

    static String text(Activity screen, String name) {
        // Looks up the string by resource name through ResourceUtil, so assertions compare against
        // the exact text the screen shows in the test's locale.
        return screen.getString(ResourceUtil.getStringId(screen, name));
    }

    static EmailLoginActivity fromFirstLogin(Game game) {
        // With false and no saved account on a fresh Game, the next started activity is the
        // first-login screen.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        MainGiantActivity first = Robolectric.buildActivity(MainGiantActivity.class, intent).setup().get();
        // "evvenia_gup_login_btn2" is the button on the first-login screen that opens the e-mail
        // screen.
        return open(first, "evvenia_gup_login_btn2", EmailLoginActivity.class);
    }

    @Test
    public void aNewAddressRegistersWithAMailCodeAndAPasswordThenLogsInWithThePassword() {
        Game game = Game.startAndInit();
        EmailLoginActivity screen = fromFirstLogin(game);
        // A new address takes three steps: the address makes the server mail a "register" code,
        // the code is checked, and the password completes registration and sends message 1.
        enter(screen, "new.player@example.com");
        enter(screen, Game.mailCode("new.player@example.com", "register"));
        enter(screen, "password-1");
        ZTMessage login = game.await(1);

        assertEquals(0, login.errcode);
        String accid = login.getJson_obj().optString("accid");
        assertEquals(accid, IZTLibBase.getInstance().getLoginUserInfo().getAccid());
        // The new account is the only row, stored as type 1 with its address, under the accid the
        // login reported.
        AccountBean saved = DBManager.getInstance(screen).queryAll().get(0);
        assertEquals(accid, saved.uid);
        assertEquals(1, saved.getType());
        assertEquals("new.player@example.com", saved.getAccount());

        game.forget();
        // With a saved account, the same call now opens AccountSwitchActivity. On that screen the
        // e-mail button has the id "evvenia_gup_login_type_iv_position2", not the first-login
        // screen's id.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        AccountSwitchActivity switchScreen = Robolectric.buildActivity(AccountSwitchActivity.class, intent).setup().get();
        screen = open(switchScreen, "evvenia_gup_login_type_iv_position2", EmailLoginActivity.class);
        // A known address goes straight to the password step, and the password alone logs back in
        // as the same accid.
        enter(screen, "new.player@example.com");
        enter(screen, "password-1");

        login = game.await(1);
        assertEquals(0, login.errcode);
        assertEquals(accid, login.getJson_obj().optString("accid"));
    }

    @Test
    public void badAddressWrongCodeAndWrongPasswordStayOnTheScreenAndTheMailCodeAloneLogsIn() {
        Game game = Game.startAndInit();
        EmailLoginActivity screen = fromFirstLogin(game);
        EditText field = screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_login_edit_text"));

        // A malformed address is refused on the screen with the form-error toast. The hint stays
        // on the address step.
        enter(screen, "not-an-address");
        assertEquals(text(screen, "evvenia_abroadgup_string_email_login_email_form_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(text(screen, "evvenia_abroadgup_string_email_edit_hint_mail"), field.getHint().toString());

        enter(screen, "code.only@example.com");
        String code = Game.mailCode("code.only@example.com", "register");
        // The code given is sure to differ from the mailed one ("000001" only when the real code
        // is "000000").
        enter(screen, code.equals("000000") ? "000001" : "000000");
        assertEquals("Wrong or expired verification code.", ShadowToast.getTextOfLatestToast());
        assertEquals(text(screen, "evvenia_abroadgup_string_email_edit_hint_code"), field.getHint().toString());

        // After the right code the player closes the screen with no password, and message 1 still
        // arrives with errcode 0. The mail code by itself logs in.
        enter(screen, code);
        screen.getCloseActivityImageView().performClick();
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);

        // On a new install the address already exists, so the second entry is treated as a
        // password. "short" fails the local form check, and "password-1" is refused by the server
        // because this account never set a password.
        game = Game.startAndInit();
        screen = fromFirstLogin(game);
        enter(screen, "code.only@example.com");
        enter(screen, "short");
        assertEquals(text(screen, "evvenia_abroadgup_string_email_login_password_form_error"), ShadowToast.getTextOfLatestToast());
        enter(screen, "password-1");
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        // After a refused password the forgot-password link is visible, and message 1 never
        // arrived.
        assertTrue(screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_login_forget_password")).isShown());
        assertFalse(game.whats.contains(1));
    }
}
