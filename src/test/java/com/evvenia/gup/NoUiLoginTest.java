/*
 * Tests logins that the game drives by calling the SDK directly, with none of the SDK's screens:
 * mail-code, saved-account, guest, offline and phone-code logins, plus the refusals. Each call is
 * answered by a message the test awaits by code: 1 for login, 32 for offline login and 81 for sent
 * codes. After each step the test checks errcode, the accid and the saved account list. Codes the
 * player would receive are read from the StandInServer's log by smsCode or fetched through
 * Game.mailCode.
 */
package com.evvenia.gup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evvenia.abroadgup.ui.ProgressActivity;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** J19: the game logs in without the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class NoUiLoginTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Reads the arguments as key, value pairs: map("a", "1", "b", "2") gives {a=1, b=2}. An
        // odd count throws on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @Test
    public void mailCodeLoginListsTheAccountLogsInOfflineAndDeletesIt() throws Exception {
        Game game = Game.startAndInit();
        IZTLibBase sdk = IZTLibBase.getInstance();
        // A fresh address each run keeps the mail-code registration from meeting an account an
        // earlier run created.
        String mail = "noui-" + System.nanoTime() + "@example.com";

        EmailNoUiModel.getSingle().sendMailCode(mail);
        ZTMessage sent = game.await(81);
        assertEquals(0, sent.errcode);
        assertEquals("sendMailCode", sent.getJson_obj().optString("type"));

        // The mail code goes in the "password" field with type "captcha". The code is the one sent
        // for "register", so this login creates the account.
        sdk.login(1, map("account", mail, "password", Game.mailCode(mail, "register"), "type", "captcha"));
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);
        String accid = login.getJson_obj().optString("accid");
        assertEquals(accid, sdk.getLoginUserInfo().getAccid());

        // getGaAccountList returns JSON array text; after one login it holds exactly one entry,
        // whose "uid" is the new accid.
        JSONArray list = new JSONArray(sdk.getGaAccountList());
        assertEquals(1, list.length());
        assertEquals(accid, list.getJSONObject(0).optString("uid"));
        assertFalse("the game's list carries no auth code", list.getJSONObject(0).has("authCode"));
        game.forget();

        // A saved account of the asked type logs in with its auth code; the password is not asked.
        sdk.login(1, map("account", mail, "password", "not-asked", "type", "password"));
        assertEquals(accid, game.await(1).getJson_obj().optString("accid"));

        sdk.offlineLogin();
        ZTMessage offline = game.await(32);
        assertEquals(0, offline.errcode);
        assertEquals(accid, offline.getJson_obj().optString("accid"));

        ZTLibGiant.deleteAccountByUid(map("uid", accid));
        // Once the only account is deleted, the list comes back as an empty string rather than
        // "[]".
        assertEquals("", sdk.getGaAccountList());
    }

    @Test
    public void guestFastLoginThenSavedAccountLogins() {
        Game game = Game.startAndInit();

        ZTLibGiant.fastLogin(new HashMap<String, String>());
        ZTMessage guest = game.await(1);
        assertEquals(0, guest.errcode);
        String accid = guest.getJson_obj().optString("accid");
        game.forget();

        IZTLibBase.getInstance().login(100, null);
        ZTMessage again = game.await(1);
        assertEquals(0, again.errcode);
        assertEquals(accid, again.getJson_obj().optString("accid"));
        game.forget();

        // Keeping accounts, the game names the saved account by uid: no platform sign-in is asked.
        IZTLibBase.getUserInfo().put("config.login_interface_type", "1");
        IZTLibBase.getInstance().login(6, map("uid", accid));
        assertEquals(accid, game.await(1).getJson_obj().optString("accid"));
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());

        // With a saved account the fast login is the auto-login.
        ZTLibGiant.fastLogin(new HashMap<String, String>());
        // The fast login does not report at once here: with an account saved it starts
        // ProgressActivity.
        assertEquals(ProgressActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The newest phone code sent to that number, read from the stand-in server's log as the player reads the SMS. */
    private static String smsCode(String phone) throws Exception {
        String head = "SMS to " + phone + " (register): your code is ";
        String code = null;
        // Reads the whole log and keeps overwriting code, so the last matching line wins, and null
        // is returned if none matched.
        for (String line : Files.readAllLines(Paths.get("target/standin-server.log"), StandardCharsets.UTF_8)) {
            if (line.startsWith(head)) code = line.substring(head.length()).trim();
        }
        return code;
    }

    @Test
    public void phoneCodeThenPhoneLogin() throws Exception {
        Game game = Game.startAndInit();
        // The modulo and offset give an 11-digit number from 10000000000 to 19999999999 for a
        // non-negative nanoTime; 123456789012345 gives 6789012345 + 10000000000 = 16789012345.
        String mobile = String.valueOf(System.nanoTime() % 10000000000L + 10000000000L);

        IZTLibBase.getInstance().sendMobileCode(mobile, map("nationCode", "1"));
        ZTMessage sent = game.await(81);
        assertEquals(0, sent.errcode);
        assertEquals("sendMobileCode", sent.getJson_obj().optString("type"));
        // A sent phone code reports a lockTime of "60" in its msg object.
        assertEquals("60", sent.getJson_obj().getJSONObject("msg").optString("lockTime"));

        // The log names the number as nation code, a space, then the number, so smsCode gets "1 "
        // prefixed to the mobile.
        IZTLibBase.getInstance().login(2, map("account", mobile, "password", smsCode("1 " + mobile), "nationCode", "1"));
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);
        assertEquals(login.getJson_obj().optString("accid"), IZTLibBase.getInstance().getLoginUserInfo().getAccid());
        // Reads the first saved row and expects type 2, the login type just used.
        assertEquals(2, DBManager.getInstance(game.activity).queryAll().get(0).getType());
    }

    @Test
    public void refusalsComeBackAsErrorCodes() {
        Game game = Game.startAndInit();
        IZTLibBase sdk = IZTLibBase.getInstance();

        // A wrong password.
        sdk.login(1, map("account", "nobody@example.com", "password", "wrong-pass", "type", "password"));
        // A refused password comes back as errcode -1 on message 1, with no exception for the game
        // to catch.
        assertEquals(-1, game.await(1).errcode);
        game.forget();

        // An auth-code login with no saved account, and a delete without a uid.
        sdk.login(100, null);
        assertEquals(-1, game.await(1).errcode);
        game.forget();
        ZTLibGiant.deleteAccountByUid(map());
        // A delete with no "uid" key reports -1 as a code-1 message.
        assertEquals(-1, game.await(1).errcode);

        // No saved account: the offline login has no auth code to send.
        sdk.offlineLogin();
        assertEquals(-1, game.await(32).errcode);

        // A phone code for an unusable number.
        sdk.sendMobileCode("12", map("nationCode", "1"));
        ZTMessage code = game.await(81);
        // A refused phone code keeps the "sendMobileCode" type, so the game can still match the
        // reply to its request.
        assertEquals(-1, code.errcode);
        assertEquals("sendMobileCode", code.getJson_obj().optString("type"));
    }
}
