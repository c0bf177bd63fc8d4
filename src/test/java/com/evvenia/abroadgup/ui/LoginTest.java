/*
 * Robolectric tests that start at loginQuadaNia. With no saved account it opens MainGiantActivity;
 * the guest's visitor login there sends message 1. That login stores the accid in the session and
 * in the database with an auth code, and shows a welcome toast with its own view. With a saved
 * account, the auto flag chooses between ProgressActivity and the switch screen. Offline, only a
 * toast is shown.
 */
package com.evvenia.abroadgup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.StandInServer;

/** J4 (login entry), J5 (guest login) and J31 (welcome toast), from loginQuadaNia on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    private static Intent next(Game game) {
        return shadowOf(game.activity).getNextStartedActivity();
    }

    @Test
    public void firstLoginShowsTheConfiguredButtonsAndTheGuestLogsIn() {
        Game game = Game.startAndInit();
        // No account is saved yet, so this records an intent for the first login screen.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        Intent intent = next(game);
        assertEquals(MainGiantActivity.class.getName(), intent.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MainGiantActivity.class, intent).setup().get();
        String[] buttons = {"evvenia_gup_login_btn", "evvenia_gup_login_btn2",
                "evvenia_gup_login_type_iv_position1", "evvenia_gup_login_type_iv_position2"};
        String[] labels = {"evvenia_abroadgup_string_login_visitor", "evvenia_abroadgup_string_login_mail",
                "evvenia_abroadgup_string_login_google", "evvenia_abroadgup_string_login_facebook"};
        for (int i = 0; i < buttons.length; i++) {
            View button = screen.findViewById(ResourceUtil.getId(screen, buttons[i]));
            // Each button's tag must equal the label string at the same index. This checks which
            // login type is placed on which button.
            assertEquals(screen.getString(ResourceUtil.getStringId(screen, labels[i])), button.getTag());
        }

        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_btn")).performClick();
        // The guest button opens a dialog, and its login button starts the guest login.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "evvenia_gup_id_visitor_dialog_login")).performClick();
        ZTMessage login = game.await(1);

        assertEquals(0, login.errcode);
        String accid = login.getJson_obj().optString("accid");
        assertFalse(accid.isEmpty());
        assertEquals(accid, IZTLibBase.getInstance().getLoginUserInfo().getAccid());
        AccountBean saved = DBManager.getInstance(screen).queryAll().get(0);
        assertEquals(accid, saved.uid);
        // The auth code is saved so that a later auto login can use it.
        assertFalse("the auth code is kept for the next login", saved.getAuthCode().isEmpty());

        View toast = ShadowToast.getLatestToast().getView();
        String welcome = ((TextView) toast.findViewById(ResourceUtil.getId(screen, "evvenia_gup_toast_txt"))).getText().toString();
        // The welcome text must contain "****"; the text itself is passed as the failure message.
        assertTrue(welcome, welcome.contains("****"));
        assertNotNull(((ImageView) toast.findViewById(ResourceUtil.getId(screen, "evvenia_gup_toast_img"))).getDrawable());
    }

    @Test
    public void savedAccountsOpenTheAutoLoginWhenAutoAndTheSwitchScreenOtherwise() {
        Game game = Game.startAndInit();
        AccountBean account = new AccountBean();
        // The account is saved straight to the database, with no login, which is enough for
        // loginQuadaNia to see a saved account.
        account.uid = "7";
        account.setAccount("guest-7");
        DBManager.getInstance(game.activity).addList(Collections.singletonList(account));

        // Each call only starts a screen, and next() takes each intent in turn, so the two calls
        // do not interfere.
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", true);
        assertEquals(ProgressActivity.class.getName(), next(game).getComponent().getClassName());
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        assertEquals(AccountSwitchActivity.class.getName(), next(game).getComponent().getClassName());
    }

    @Test
    public void offlineLoginOnlyShowsAToast() {
        Game game = Game.startAndInit();
        ConnectivityManager network = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline.
        shadowOf(network).setActiveNetworkInfo(null);

        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);

        // Offline, no screen is started; only a short toast is shown.
        assertNull(next(game));
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
