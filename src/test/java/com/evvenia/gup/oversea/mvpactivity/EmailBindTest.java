/*
 * Walks a guest through binding an e-mail address in the user centre. enterCenterQuadaNia opens
 * GAUserCenterActivity, its bind-account button opens GupAccountListActivity, and the first cell
 * of that screen's grid opens EmailBindActivity. The bind screen's single field takes the address,
 * the mail code read with Game.mailCode and the password in turn, and each step waits for its
 * request dialog to close. The tests check the message 33 the game gets, the account row in
 * DBManager and a later e-mail login. For a taken address or a wrong code, they check the toast,
 * the field and that no 33 arrives. Shared screen helpers come from EmailLoginTest.
 */
package com.evvenia.gup.oversea.mvpactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.evvenia.abroadgup.ui.GAUserCenterActivity;
import com.evvenia.abroadgup.ui.GupAccountListActivity;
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

import java.util.List;

import standin.server.StandInServer;

/** J8: a guest binds an e-mail address (user centre, bind list, e-mail). */
@RunWith(RobolectricTestRunner.class)
public class EmailBindTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /**
     * One step of the bind form: type into the field, tap the button, then wait until isDialogShow
     * turns false, which the helper treats as the reply having arrived. Later steps read the toast
     * and hint only after this wait.
     */
    private static void enter(EmailBindActivity screen, String text) {
        Game.pause();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_bind_edit_text"))).setText(text);
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_bind_email_button")).performClick();
        Game.until("the reply", () -> !screen.isDialogShow());
    }

    /** A new install whose player logs in as a guest; the guest's uid. */
    private static String guestLogin(Game game) {
        return game.guestLogin().getJson_obj().optString("accid");
    }

    /** The game opens the user centre; the player taps "bind account", then the e-mail cell of the list. */
    private static EmailBindActivity openBind(Game game) {
        IZTLibBase.getInstance().enterCenterQuadaNia();
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        GAUserCenterActivity centre = Robolectric.buildActivity(GAUserCenterActivity.class, intent).setup().get();
        GupAccountListActivity list = EmailLoginTest.open(centre, "evvenia_abroadgup_id_user_center_ll_bindaccount", GupAccountListActivity.class);
        GridView grid = list.findViewById(ResourceUtil.getId(list, "evvenia_abroadgup_id_login_mode_gv"));
        // Clicks the view at position 0, the first cell of the grid. The assertion below requires
        // that cell to start EmailBindActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent bind = shadowOf(list).getNextStartedActivity();
        assertEquals(EmailBindActivity.class.getName(), bind.getComponent().getClassName());
        return Robolectric.buildActivity(EmailBindActivity.class, bind).setup().get();
    }

    @Test
    public void aGuestBindsAnAddressWithItsMailCodeAndAPasswordAndLogsInWithThem() {
        Game game = Game.startAndInit();
        String guest = guestLogin(game);
        EmailBindActivity screen = openBind(game);
        enter(screen, "bound.guest@example.com");
        // The code is asked for under "bind-mail", the purpose the bind screen sent it for, unlike
        // the "register" codes of the login screen.
        enter(screen, Game.mailCode("bound.guest@example.com", "bind-mail"));
        enter(screen, "password-1");
        Game.pause();
        // Leaving the screen through back-to-game is what delivers message 33 to the game.
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_bind_email_back_to_game")).performClick();

        ZTMessage bound = game.await(33);
        assertEquals(0, bound.errcode);
        assertEquals(guest, bound.getJson_obj().optString("accid"));
        // There is still one row after binding, so the guest's row was changed to an e-mail
        // account (type 1 with the address) and no second row was added.
        List<AccountBean> saved = DBManager.getInstance(screen).queryAll();
        assertEquals(1, saved.size());
        assertEquals(guest, saved.get(0).uid);
        assertEquals(1, saved.get(0).getType());
        assertEquals("bound.guest@example.com", saved.get(0).getAccount());

        // A new install with no saved accounts logs in with the bound address and password and
        // gets the guest's accid back. This shows the address now belongs to the guest account.
        game = Game.startAndInit();
        EmailLoginActivity login = EmailLoginTest.fromFirstLogin(game);
        EmailLoginTest.enter(login, "bound.guest@example.com");
        EmailLoginTest.enter(login, "password-1");
        assertEquals(guest, game.await(1).getJson_obj().optString("accid"));
    }

    @Test
    public void anAddressInUseOrAWrongCodeKeepsTheGuestOnTheScreen() {
        EmailLoginActivity register = EmailLoginTest.fromFirstLogin(Game.startAndInit());
        EmailLoginTest.enter(register, "taken@example.com");
        EmailLoginTest.enter(register, Game.mailCode("taken@example.com", "register"));

        Game game = Game.startAndInit();
        guestLogin(game);
        EmailBindActivity screen = openBind(game);
        EditText field = screen.findViewById(ResourceUtil.getId(screen, "evvenia_abroadgup_id_email_bind_edit_text"));
        enter(screen, "taken@example.com");
        // A taken address is refused with the bind form-error toast, and the field keeps the typed
        // address instead of moving on to the code step.
        assertEquals(EmailLoginTest.text(screen, "evvenia_abroadgup_string_guest_bind_email_form_error"), ShadowToast.getTextOfLatestToast());
        assertEquals("taken@example.com", field.getText().toString());

        enter(screen, "free@example.com");
        String code = Game.mailCode("free@example.com", "bind-mail");
        // Picks a code certain to differ from the mailed one: "000001" if the mailed code is
        // "000000", otherwise "000000".
        enter(screen, code.equals("000000") ? "000001" : "000000");
        assertEquals("Wrong or expired verification code.", ShadowToast.getTextOfLatestToast());
        // After a wrong code the hint still asks for the code, so the screen stays at that step.
        // No message 33 has reached the game.
        assertEquals(EmailLoginTest.text(screen, "evvenia_abroadgup_string_email_edit_hint_code"), field.getHint().toString());
        assertFalse(game.whats.contains(33));
    }
}
