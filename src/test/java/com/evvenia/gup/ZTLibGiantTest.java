/*
 * Checks SDK init and the login-info and capability getters of IZTLibBase, as reached through
 * Game.startAndInit in Robolectric. Two tests write a Gson JSON array of AccountBean before init,
 * one in the app's files dir and one on mounted external storage, and then check that init copied
 * that account into DBManager. The third test puts keys straight into the getUserInfo map and
 * reads the getters back, showing that they follow that map on each call.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.welbetra.pas.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

/** J2 (SDK init) and J20 (login info and capabilities), as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class ZTLibGiantTest {

    @Test
    public void initLoadsTheConfigRestoresSavedAccountsAndAnswersMessage8() throws Exception {
        AccountBean saved = new AccountBean();
        saved.uid = "42";
        saved.setAccount("player@example.com");
        // With no SD card the account file of game 1001 on channel 1 lies in the app's files.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Init reads the file only under this exact name and as a JSON array, which is why the
        // single account is wrapped in a singleton list.
        try (FileWriter file = new FileWriter(new File(dir, "giant_1001_abd_1.json"))) {
            file.write(new Gson().toJson(Collections.singletonList(saved)));
        }

        Game game = Game.startAndInit();

        // Init answers with message 8 and errcode 0. It also fills the user info with the loaded
        // config (the "config." keys) and the game id.
        assertEquals(0, game.await(8).errcode);
        assertEquals("1", IZTLibBase.getUserInfo().get("config.payment.method"));
        assertEquals("1001", IZTLibBase.getUserInfo().get("game_id"));
        List<AccountBean> restored = DBManager.getInstance(game.activity).queryAll();
        // Exactly one row means init restored the file's account once and added nothing else.
        assertEquals(1, restored.size());
        assertEquals("42", restored.get(0).uid);
    }

    @Test
    public void initRestoresTheAccountsOfAnOlderFileOnTheSdCard() throws Exception {
        // The external storage must read as mounted, or init would not look in the directory on
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountBean saved = new AccountBean();
        saved.uid = "43";
        saved.setAccount("older@example.com");
        // An older release kept game 1001's accounts in one file without the channel.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.galbevel.gamesdk");
        dir.mkdirs();
        // The file name holds the game id but no channel, unlike the name in the previous test,
        // and init still restores its account.
        try (FileWriter file = new FileWriter(new File(dir, "giant_1001.json"))) {
            file.write(new Gson().toJson(Collections.singletonList(saved)));
        }

        Game game = Game.startAndInit();

        List<AccountBean> restored = DBManager.getInstance(game.activity).queryAll();
        assertEquals(1, restored.size());
        assertEquals("43", restored.get(0).uid);
    }

    @Test
    public void loginInfoAndCapabilitiesFollowTheLoginAndTheConfig() {
        Game.startAndInit();
        IZTLibBase sdk = IZTLibBase.getInstance();

        // Before any login the user info has no accid, so getLoginUserInfo returns null for it.
        assertNull("nothing before a login", sdk.getLoginUserInfo().getAccid());
        IZTLibBase.getUserInfo().put("accid", "42");
        IZTLibBase.getUserInfo().put("token", "t-1");
        // No login call is made: putting accid and token into the user info map is enough for
        // getLoginUserInfo to return them. The channel reads 1 without any key put here.
        GiantUserInfo info = sdk.getLoginUserInfo();
        assertEquals("42", info.getAccid());
        assertEquals("t-1", info.getToken());
        assertEquals(1, info.getChannel());

        // With no switch keys set, all four capabilities read true. Setting "realNameAuth_Close"
        // to "1" turns off only the real-name one.
        assertTrue(sdk.isHasCenterQuadaNia() && sdk.isHasOfflineLogin() && sdk.isHasSwitchAccountQuadaNia());
        assertTrue(sdk.isHasRealNameAuth());
        IZTLibBase.getUserInfo().put("realNameAuth_Close", "1");
        assertFalse(sdk.isHasRealNameAuth());
        assertEquals("quadania3", sdk.getAdapter());
        assertEquals("2.4.0_2020111816", sdk.getChannelSDKVersion());

        // getPlatform parses "config.channel_id" as a number and falls back to 1 when it can't:
        // "abc" gives 1, "12" gives 12.
        IZTLibBase.getUserInfo().put("config.channel_id", "abc");
        assertEquals("an unreadable channel counts as 1", 1, sdk.getPlatform());
        IZTLibBase.getUserInfo().put("config.channel_id", "12");
        assertEquals(12, sdk.getPlatform());
    }
}
