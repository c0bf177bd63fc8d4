/*
 * Robolectric tests of the account switch screen. Each test starts a game and makes a real guest
 * login, which saves an account. It then calls loginQuadaNia with auto off; with a saved account,
 * that only records an intent for AccountSwitchActivity, and the test builds that screen itself.
 * The account drop-down is a separate window, so it is read from the window manager. Removals are
 * checked against both DBManager and GiantAccountUtil, and refusals against the toast, the dialog
 * and the absence of message 1.
 */
package com.evvenia.abroadgup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.abroadgup.view.PopwinSwitchAccount;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.oversea.mvpactivity.EmailLoginActivity;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.welbetra.pas.Game;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/** J9: the account switch screen the game's next login opens, after a real guest login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any test, so that every login below has a server to answer it.
        StandInServer.startOnce();
    }

    /** The switch screen that a manual login opens once an account is saved. */
    private static Activity switchScreen(Game game) {
        // Auto is false. With an account saved, this opens the switch screen rather than
        // ProgressActivity, the choice LoginTest checks.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        // Robolectric records started activities instead of launching them. The intent is taken
        // from the game's activity and the screen is built from it, created and resumed by
        // setup().
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AccountSwitchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountSwitchActivity.class, intent).setup().get();
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(ResourceUtil.getId(screen, id));
    }

    /** Taps the arrow of the account row and returns the list of the drop-down that opens. */
    private static ListView accountList(Activity screen) {
        view(screen, "evvenia_gup_id_iv_account_arrow").performClick();
        // Lets the work posted by the click run, so the popup window is added before the windows
        // are read.
        Game.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        // The drop-down is the newest view the window manager holds, so it is taken from the end
        // of the list.
        View popup = windows.get(windows.size() - 1);
        return popup.findViewById(ResourceUtil.getId(screen, "evvenia_gup_pop_account_listview"));
    }

    @Test
    public void theSavedAccountIsListedPickedAndLogsInAgain() {
        Game game = Game.startAndInit();
        String accid = game.guestLogin().getJson_obj().optString("accid");
        // The guest login left exactly this one row, and the screen below must show its view name.
        AccountBean saved = DBManager.getInstance(game.activity).queryAll().get(0);

        Activity screen = switchScreen(game);
        assertEquals(saved.getView_name(), ((TextView) view(screen, "evvenia_gup_id_tv_account")).getText().toString());
        ListView list = accountList(screen);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(saved.getView_name(),
                ((TextView) row.findViewById(ResourceUtil.getId(screen, "evvenia_gup_pop_tv_account"))).getText().toString());
        // Picks row 0 (position 0, id 0). This selects the only saved account before the login
        // button is pressed.
        list.performItemClick(row, 0, 0);

        // Forgets the guest login's messages, so that await(1) waits for this login's message 1
        // and not the earlier one.
        game.forget();
        view(screen, "evvenia_gup_login_btn").performClick();
        ZTMessage login = game.await(1);

        assertEquals(0, login.errcode);
        assertEquals(accid, login.getJson_obj().optString("accid"));
        assertFalse("signed by the channel login", login.getJson_obj().optString("sign").isEmpty());
        assertEquals(accid, IZTLibBase.getInstance().getLoginUserInfo().getAccid());
        // The count is 2: once for the guest login and once for the login from this screen.
        assertEquals(2, DBManager.getInstance(screen).queryAll().get(0).getLoginCount());
    }

    @Test
    public void removingTheLastAccountAsksThenOpensTheFirstLoginScreen() {
        Game game = Game.startAndInit();
        game.guestLogin();
        Activity screen = switchScreen(game);
        View remove = accountList(screen).getChildAt(0).findViewById(ResourceUtil.getId(screen, "evvenia_gup_pop_img_del"));

        // The first tap is cancelled and the second is confirmed, so the same delete view is
        // reused for both dialogs.
        remove.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        Game.pause();
        tips.findViewById(ResourceUtil.getId(screen, "evvenia_gup_visitor_dialog_cancel")).performClick();
        assertFalse(tips.isShowing());
        // Only the dialog closes; the saved account is still there.
        assertEquals("cancel keeps the account", 1, DBManager.getInstance(screen).queryAll().size());

        remove.performClick();
        tips = ShadowDialog.getLatestDialog();
        Game.pause();
        tips.findViewById(ResourceUtil.getId(screen, "evvenia_gup_visitor_dialog_start")).performClick();

        // Confirming removes the last account from the database and from GiantAccountUtil and logs
        // the player out. The screen then finishes and hands over to the first login screen.
        assertTrue(DBManager.getInstance(screen).queryAll().isEmpty());
        assertTrue(GiantAccountUtil.getAccountInfo(screen).isEmpty());
        assertFalse(IZTLibBase.getInstance().isLogined());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainGiantActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The switch screen's e-mail button, then a new address, its mail code and a password; returns message 1. */
    private static ZTMessage registerByMail(Game game, Activity switchScreen, String address) {
        // The second login-type icon, which on this screen starts EmailLoginActivity.
        view(switchScreen, "evvenia_gup_login_type_iv_position2").performClick();
        EmailLoginActivity mail = Robolectric.buildActivity(EmailLoginActivity.class,
                shadowOf(switchScreen).getNextStartedActivity()).setup().get();
        EditText field = (EditText) view(mail, "evvenia_abroadgup_id_email_login_edit_text");
        // The same field and button take three steps in turn: the address, then the mail code,
        // then the password. A null entry marks the step where the code that Game.mailCode returns
        // for this address and "register" is typed.
        for (String text : new String[] {address, null, "password-1"}) {
            Game.pause();
            field.setText(text == null ? Game.mailCode(address, "register") : text);
            view(mail, "evvenia_abroadgup_id_email_login_button").performClick();
            // Waits for the mail screen's dialog to close, which means the server has replied,
            // before typing the next step.
            Game.until("the reply", () -> !mail.isDialogShow());
        }
        return game.await(1);
    }

    @Test
    public void removingTheShownOfTwoAccountsShowsTheOtherWhichLogsIn() {
        Game game = Game.startAndInit();
        String guest = game.guestLogin().getJson_obj().optString("accid");
        // A nanoTime part makes the address different on each run, so every run registers an
        // address not used before.
        String address = "player" + System.nanoTime() + "@example.com";
        assertEquals(0, registerByMail(game, switchScreen(game), address).errcode);
        IZTLibBase.getInstance().switchAccountQuadaNia();
        // Waits for message 7 from the switch before logging in again, so the next switch screen
        // opens from a settled state.
        game.await(7);

        Activity screen = switchScreen(game);
        TextView shown = (TextView) view(screen, "evvenia_gup_id_tv_account");
        assertEquals("the last login is shown", address, shown.getText().toString());
        ListView list = accountList(screen);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the mail account, the one shown. The checks below find only the guest left.
        list.getChildAt(0).findViewById(ResourceUtil.getId(screen, "evvenia_gup_pop_img_del")).performClick();
        Game.pause();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "evvenia_gup_visitor_dialog_start")).performClick();

        List<AccountBean> left = DBManager.getInstance(screen).queryAll();
        assertEquals(1, left.size());
        assertEquals(guest, left.get(0).getUid());
        assertEquals(guest, GiantAccountUtil.getAccountInfo(screen).get(0).getUid());
        assertEquals(left.get(0).getView_name(), shown.getText().toString());
        // An account is still left, so no new screen is started; the shown name moves to the
        // guest.
        assertNull(shadowOf(screen).getNextStartedActivity());

        game.forget();
        view(screen, "evvenia_gup_login_btn").performClick();
        assertEquals(guest, game.await(1).getJson_obj().optString("accid"));
    }

    @Test
    public void refusedAuthCodesLeaveThePlayerOnTheSwitchScreen() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        DBManager db = DBManager.getInstance(game.activity);
        AccountBean saved = db.queryAll().get(0);
        saved.setAuthCode("a-code-the-server-has-forgotten");
        // The changed code is written back by deleting the row and adding the edited bean again.
        db.deleteByUID(saved.getUid());
        db.addList(Collections.singletonList(saved));
        Activity screen = switchScreen(game);
        game.forget();

        view(screen, "evvenia_gup_login_btn").performClick();
        // The first refusal shows the server's reason as a toast. No message 1 is sent and the
        // screen stays open.
        Game.until("the server's reason is shown", () -> "The login has expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(game.whats.contains(1));
        assertFalse(screen.isFinishing());

        File refused = new File("target/standin-refused-devices.txt");
        // Writing this device's udid to the file makes the server turn the device away. The
        // finally block deletes the file, so the other tests are accepted again.
        try (FileWriter out = new FileWriter(refused)) {
            out.write(ZTDeviceUtil.getDeviceUdid(screen));
        }
        try {
            Game.pause();
            view(screen, "evvenia_gup_login_btn").performClick();
            Game.until("a turned-away device is told so", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            refused.delete();
        }
        // A turned-away device gets a ConfirmDialog, and again the login reaches neither the game
        // nor the end of the screen.
        assertFalse(game.whats.contains(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theDropDownShowsTheListItIsLastHandedAtItsWidth() {
        // A plain Activity is enough to host the popup; no game or login is needed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AccountBean kept = new AccountBean();
        kept.setView_name("kept");
        PopwinSwitchAccount pop = new PopwinSwitchAccount(screen, new ArrayList<>(Arrays.asList(kept, new AccountBean())), 0, 0);
        pop.showPop(screen.getWindow().getDecorView(), 0, 0);
        // The popup was built with two accounts and shown, then handed a list of one. The count of
        // 1 shows that the adapter follows the last list.
        pop.updateAdapter(Collections.singletonList(kept));
        assertEquals(1, ((ListView) pop.getContentView().findViewById(ResourceUtil.getId(screen, "evvenia_gup_pop_account_listview"))).getAdapter().getCount());
        // Whatever the constructor's arguments, the popup's width is WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, pop.getWidth());
    }
}
