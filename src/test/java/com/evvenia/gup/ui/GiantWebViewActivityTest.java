package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.evvenia.abroadgup.ui.GAUserCenterActivity;
import com.evvenia.abroadgup.ui.GupAccountListActivity;
import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantJsObject;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.quadania.mobileappsdk.aidl.RemoteWebBinderPoolService;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.welbetra.pas.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** J18: the SDK's web pages, from the game's calls to what their page script asks of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class GiantWebViewActivityTest {
    /**
     * Expected user-centre base: a page URL is this, then the account id, then the page's path.
     */
    private static final String CENTRE = "https://passport-api.sdk.example/v2/sdk/user-center/";
    /**
     * Expected Feishu redirect URL, which the tests below see with op=0 for login and op=1 for
     * bind.
     */
    private static final String FEISHU = "https://abd-passport-api.sdk.example/v2/third-redirecturi/19/url";

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /** Android binds the pages' screen to the SDK's web-action service; Robolectric is told which one. */
    @Before
    public void webActionService() {
        Application app = RuntimeEnvironment.getApplication();
        // Binding to RemoteWebBinderPoolService then connects to the binder that this set-up
        // service instance returns from onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteWebBinderPoolService.class),
                Robolectric.setupService(RemoteWebBinderPoolService.class).onBind(null));
    }

    @After
    public void noPlatformAccount() {
        // A Facebook test account set by one test would otherwise still be there in the next.
        LoginManager.setTestAccount(null, null);
    }

    /** The page the SDK just started from that screen, once its script can reach the SDK. */
    private static GiantWebViewActivity page(Activity from) {
        // Takes and removes the next recorded intent, so each game call is followed by page()
        // before the next call is made.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(GiantWebViewActivity.class.getName(), intent.getComponent().getClassName());
        GiantWebViewActivity page = Robolectric.buildActivity(GiantWebViewActivity.class, intent).setup().get();
        // Script calls in the tests come only after this wait, once the bridge field has been set.
        Game.until("the page's bridge to the SDK", () -> page.webAidlInterface != null);
        return page;
    }

    private static WebView webView(Activity page) {
        // The WebView is the first child of the content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String url(GiantWebViewActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private static GiantJsObject script(GiantWebViewActivity page) {
        // "forgetpwJsObject" is the name under which the page's GiantJsObject is given to the
        // script.
        return (GiantJsObject) shadowOf(webView(page)).getJavascriptInterface("forgetpwJsObject");
    }

    private static void signIn(Activity screen, int resultCode) {
        // Asserts that a screen was started for a result, then answers it with the given code and
        // an empty intent.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen started", started);
        shadowOf(screen).receiveResult(started.intent, resultCode, new Intent());
    }

    private static String accid() {
        return IZTLibBase.getInstance().getLoginUserInfo().getAccid();
    }

    @Test
    public void eachCallOpensThePageOfItsType() {
        Game game = Game.startAndInit();
        game.guestLogin();
        String uid = accid();

        IZTLibBase.getInstance().realNameAuth();
        String realName = url(page(game.activity));
        // Each page URL is the centre base, the account id, the page path and a query beginning
        // with "_", and only that prefix is compared.
        assertTrue(realName, realName.startsWith(CENTRE + uid + "/idcard-auth?_"));
        ZTLibGiant.bindPhone(new HashMap<String, String>());
        assertTrue(url(page(game.activity)).startsWith(CENTRE + uid + "/mobile-bindings?_"));
        ZTLibGiant.setPassword(new HashMap<String, String>());
        assertTrue(url(page(game.activity)).startsWith(CENTRE + uid + "/password-changes?_"));
        // action_type 7 opens the overseas centre, whose URL is matched in full, with login_type
        // carrying the configured login button list.
        GiantSdkApi.getInstance().userCenterFunction(Collections.singletonMap("action_type", "7"));
        assertEquals(CENTRE + "overseas/?login_type=" + IZTLibBase.getUserInfo().get("config.login_button_list"),
                url(page(game.activity)));
    }

    @Test
    public void feishuLoginAndBindOpenItsPagesWithTheLoginCookies() {
        Game game = Game.startAndInit();
        game.guestLogin();
        // A game that offers Feishu.
        IZTLibBase.getUserInfo().set("config.login_button_list", "0|1|5|6|19");
        IZTLibBase.getUserInfo().set("config.feishu.appid", "standin-feishu");
        // The stored auth code is read now so that the bind page's cookie can be checked against
        // it.
        String authCode = DBManager.getInstance(game.activity).queryAuthCode(accid());

        // Without the Feishu app only a toast.
        IZTLibBase.getInstance().login(19, new HashMap<String, String>());
        // Without com.ss.android.lark installed, login(19) starts nothing and only shows a toast.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        PackageInfo feishu = new PackageInfo();
        feishu.packageName = "com.ss.android.lark";
        shadowOf(game.activity.getPackageManager()).installPackage(feishu);
        IZTLibBase.getInstance().login(19, new HashMap<String, String>());
        String login = url(page(game.activity));
        // The login page gets op=0 and the configured appid.
        assertTrue(login, login.startsWith(FEISHU + "?op=0&app_id=standin-feishu&_"));

        // Bind: user centre, bind list, Feishu.
        IZTLibBase.getInstance().enterCenterQuadaNia();
        Activity centre = Robolectric.buildActivity(GAUserCenterActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
        // The centre's bind-account row leads to the account list screen.
        centre.findViewById(ResourceUtil.getId(centre, "evvenia_abroadgup_id_user_center_ll_bindaccount")).performClick();
        Activity list = Robolectric.buildActivity(GupAccountListActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        GridView modes = list.findViewById(ResourceUtil.getId(list, "evvenia_abroadgup_id_login_mode_gv"));
        // The last entry of the mode grid is clicked, and the URL check below shows that it opened
        // the Feishu bind page with op=1.
        modes.performItemClick(null, modes.getCount() - 1, modes.getCount() - 1);
        String bind = url(page(list));
        assertTrue(bind, bind.startsWith(FEISHU + "?op=1&app_id=standin-feishu&_"));
        String cookies = CookieManager.getInstance().getCookie(bind);
        // The bind page's cookies carry the logged-in account's stored auth code as
        // Authentication.
        assertTrue(cookies, cookies.contains("Authentication=" + authCode));
    }

    @Test
    public void thePageScriptChecksRealNameSwitchesAccountAndCloses() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        String uid = accid();
        IZTLibBase.getInstance().realNameAuth();
        GiantWebViewActivity page = page(game.activity);
        GiantJsObject script = script(page);

        // authCallback reports the real-name check to the game as message 34, with errcode 0 and
        // the account id.
        script.authCallback();
        ZTMessage realName = game.await(34);
        assertEquals(0, realName.errcode);
        assertEquals(uid, realName.getJson_obj().getString("accid"));

        // changeInfo reaches the game as message 81 with type "changeInfo".
        script.changeInfo("{\"view_name\":\"Gina\"}");
        ZTMessage changed = game.await(81);
        assertEquals("changeInfo", changed.getJson_obj().getString("type"));

        // switchAccount logs out with message 7 and errcode 0, but leaves this overseas page open.
        script.switchAccount();
        assertEquals(0, game.await(7).errcode);
        assertFalse(IZTLibBase.getInstance().isLogined());
        assertFalse("an overseas page stays open after a switch", page.isFinishing());

        game.forget();
        // Closing the page also sends message 81, this time of type "webviewFinish", with the page
        // path "idcard-auth" as msg.
        script.closePage();
        assertTrue(page.isFinishing());
        ZTMessage closed = game.await(81);
        assertEquals("webviewFinish", closed.getJson_obj().getString("type"));
        assertEquals("idcard-auth", closed.getJson_obj().getString("msg"));
    }

    @Test
    public void thePageScriptBindsAPlatformAccountAndLogsInWithIt() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        String uid = accid();
        String authCode = DBManager.getInstance(game.activity).queryAuthCode(uid);
        Map<String, String> overseas = Collections.singletonMap("action_type", "7");
        GiantSdkApi.getInstance().userCenterFunction(overseas);
        GiantWebViewActivity page = page(game.activity);

        // A cancelled platform sign-in fails the login.
        script(page).loginAccountType("{\"type\":6}");
        Game.idle();
        // Cancelling the sign-in the page started ends the login as message 1 with errcode -3.
        signIn(page, Activity.RESULT_CANCELED);
        assertEquals(-3, game.await(1).errcode);

        // The page hands the bind request's headers; without the auth code the server refuses it.
        LoginManager.setTestAccount(new AccessToken("fb-token", "fb-7"), null);
        // bindGupType's argument is the platform type, then "#", then a JSON object of headers for
        // the bind request.
        script(page).bindGupType("6#{}");
        Game.idle();
        signIn(page, Activity.RESULT_OK);
        // With no Authentication header the bind fails as message 33 with errcode -1, and the page
        // stays open.
        assertEquals(-1, game.await(33).errcode);
        assertFalse(page.isFinishing());

        game.forget();
        // The same bind with the stored auth code as Authentication succeeds for the same account
        // and closes the page.
        script(page).bindGupType("6#{\"Authentication\":\"" + authCode + "\"}");
        Game.idle();
        signIn(page, Activity.RESULT_OK);
        ZTMessage bound = game.await(33);
        assertEquals(0, bound.errcode);
        assertEquals(uid, bound.getJson_obj().getString("accid"));
        assertTrue(page.isFinishing());
        AccountBean saved = DBManager.getInstance(game.activity).queryAll().get(0);
        // The first saved account is now of type 6.
        assertEquals(6, saved.getType());

        GiantSdkApi.getInstance().userCenterFunction(overseas);
        GiantWebViewActivity again = page(game.activity);
        // Signing in with the bound type-6 account now logs into the guest account it was bound
        // to, as message 1 with errcode 0, and closes the page.
        script(again).loginAccountType("{\"type\":6}");
        Game.idle();
        signIn(again, Activity.RESULT_OK);
        ZTMessage login = game.await(1);
        assertEquals(0, login.errcode);
        assertEquals(uid, login.getJson_obj().getString("accid"));
        assertTrue(again.isFinishing());
    }
}
