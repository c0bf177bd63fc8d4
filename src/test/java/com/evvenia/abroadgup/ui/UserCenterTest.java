/*
 * Tests the user centre reached after a guest login, the language list, and the help and agreement
 * pages. Helpers open each screen from the intent the previous one started, checking the target
 * class first. They find centre items by view tag ("1" to "4") and read a page's WebView from its
 * content container. keepsOutsidePagesOut is shared by the agreement and help screens: it checks
 * that continuing after a certificate error loads nothing, and that links to other hosts leave the
 * page for a browser intent.
 */
package com.evvenia.abroadgup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.gup.common.GiantConsts;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** J13 (user centre), J14 (language) and J15 (help and agreement pages), after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /**
     * Each call takes the oldest intent the activity started and not yet taken, or null when there
     * is none.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the component first makes an intent for the wrong screen fail here, instead of
        // failing later inside a mismatched build.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static GAUserCenterActivity openCentre(Game game) {
        IZTLibBase.getInstance().enterCenterQuadaNia();
        return open(GAUserCenterActivity.class, next(game.activity));
    }

    private static View item(Activity screen, String id) {
        // Centre items are looked up by tag, not by id: tags "1" to "3" open HelpActivity pages
        // and tag "4" opens the language list.
        return screen.getWindow().getDecorView().findViewWithTag(id);
    }

    private static WebView webView(Activity screen) {
        ViewGroup content = screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_id_lin_webview_content"));
        // Assumes the WebView is child 0 of the content container; any other view there fails the
        // cast.
        return (WebView) content.getChildAt(0);
    }

    /** "Continue" after a certificate error loads nothing; links on the page's host load in the page, others open in the browser. */
    private static void keepsOutsidePagesOut(Activity screen, WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        boolean[] proceeded = {false};
        // The handler records whether proceed was called; the SslError argument is null, so the
        // client must decide without reading it.
        client.onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        // Presses the positive ("Continue") button of the dialog the error raised; Game.idle then
        // lets any queued work run before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(proceeded[0]);
        client.shouldOverrideUrlLoading(page, "https://localhost:18443/oversea/help.html");
        // A link on the same scheme, host and port as the pages is loaded inside the WebView, so
        // the last loaded URL becomes help.html.
        assertEquals("https://localhost:18443/oversea/help.html", shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "https://example.org/news");
        // A link to another host leaves the WebView on the previous URL and starts an activity for
        // the link instead.
        assertEquals("https://localhost:18443/oversea/help.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://example.org/news", next(screen).getDataString());
    }

    @Test
    public void centreItemsOpenTheirScreensAndSwitchLogsOut() {
        Game game = Game.startAndInit();
        game.guestLogin();
        GAUserCenterActivity centre = openCentre(game);
        TextView name = centre.findViewById(ResourceUtil.getId(centre, "evvenia_abroadgup_id_user_center_tv_username"));
        // The name shown must equal the view name kept in ZTSharedPrefs under
        // GIANT_USER_VIEW_NAME.
        assertEquals(ZTSharedPrefs.getString(centre, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME), name.getText().toString());

        String[] types = {"user", "privacy", "help"};
        for (int i = 0; i < types.length; i++) {
            // Tags are 1-based: i = 0 taps "1" and expects type "user", and i = 2 taps "3" and
            // expects "help".
            item(centre, String.valueOf(i + 1)).performClick();
            Intent page = next(centre);
            assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getStringExtra("type"));
        }
        item(centre, "4").performClick();
        assertEquals(GupLanguageListActivity.class.getName(), next(centre).getComponent().getClassName());
        centre.findViewById(ResourceUtil.getId(centre, "evvenia_abroadgup_id_user_center_ll_bindaccount")).performClick();
        Intent bind = next(centre);
        assertEquals(GupAccountListActivity.class.getName(), bind.getComponent().getClassName());
        // The default is true, so this passes only if the bind list was opened with the extra set
        // to false.
        assertFalse(bind.getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, true));

        centre.findViewById(ResourceUtil.getId(centre, "evvenia_abroadgup_id_user_center_ll_switchaccount")).performClick();
        // Switching accounts reports code 7 with errcode 0, finishes the centre, and leaves the
        // SDK logged out.
        assertEquals(0, game.await(7).errcode);
        assertTrue(centre.isFinishing());
        assertFalse(IZTLibBase.getInstance().isLogined());
        // Logged out, the centre no longer opens.
        IZTLibBase.getInstance().enterCenterQuadaNia();
        assertNull(next(game.activity));
    }

    @Test
    public void aChosenLanguageIsToldAndUsedByTheNextScreens() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        GAUserCenterActivity centre = openCentre(game);
        item(centre, "4").performClick();
        GupLanguageListActivity list = open(GupLanguageListActivity.class, next(centre));
        ListView languages = list.findViewById(ResourceUtil.getId(list, "evvenia_abroadgup_id_language_lv"));
        // Position 1 is Japanese; the following lines expect ja-JP in the message, in the prefs
        // and in the locale.
        shadowOf(languages).performItemClick(1);

        ZTMessage told = game.await(81);
        assertEquals("GiantLanguage", told.getJson_obj().getString("type"));
        // Parsing the text of "msg" works whether the SDK put a JSON string or a JSONObject there.
        assertEquals("ja-JP", new JSONObject(told.getJson_obj().get("msg").toString()).getString("language"));
        assertEquals("ja-JP", ZTSharedPrefs.getString(list, "evvenia_base_Language"));
        Intent reopened = next(list);
        // Reopening with FLAG_ACTIVITY_CLEAR_TOP replaces the centre already on the stack instead
        // of adding a second copy.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        GAUserCenterActivity again = open(GAUserCenterActivity.class, reopened);
        // The reopened centre's resources must use the new locale, read from the saved preference.
        assertEquals("ja-JP", again.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        // The SDK's pages follow it too: the help page asks for its Japanese version.
        item(again, "3").performClick();
        // The language tag goes before ".html", so help.html becomes help.ja-JP.html.
        assertEquals("https://localhost:18443/oversea/help.ja-JP.html",
                shadowOf(webView(open(HelpActivity.class, next(again)))).getLastLoadedUrl());
    }

    @Test
    public void agreementAndHelpPagesLoadTheirPageAndOpenLinksInTheBrowser() {
        Game game = Game.startAndInit();
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        MainGiantActivity login = open(MainGiantActivity.class, next(game.activity));
        TextView link = login.findViewById(ResourceUtil.getId(login, "evvenia_gup_login_privacy2"));
        Spanned text = (Spanned) link.getText();
        // Calls onClick of the first ClickableSpan in the privacy text directly, as a tap on the
        // linked words would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        GupUserAgreementActivity agreement = open(GupUserAgreementActivity.class, next(login));
        WebView privacy = webView(agreement);
        assertEquals("https://localhost:18443/oversea/privacy.html", shadowOf(privacy).getLastLoadedUrl());
        assertTrue(Game.page(shadowOf(privacy).getLastLoadedUrl()).contains("Privacy Policy"));
        // The object registered as "loginJsObject" is the activity itself, so page scripts reach
        // browser_open_url on it.
        GupUserAgreementActivity page = (GupUserAgreementActivity) shadowOf(privacy).getJavascriptInterface("loginJsObject");
        page.browser_open_url("");
        // An empty URL starts nothing, so no browser intent is left queued.
        assertNull(next(agreement));
        page.browser_open_url("https://example.org/privacy");
        Intent browser = next(agreement);
        // A non-empty URL is handed to another app as ACTION_VIEW with the URL as its data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/privacy", browser.getDataString());
        keepsOutsidePagesOut(agreement, privacy);
        agreement.findViewById(ResourceUtil.getId(agreement, "evvenia_gup_privacy_iknow")).performClick();
        assertTrue(agreement.isFinishing());

        login.findViewById(ResourceUtil.getId(login, "evvenia_gup_login_btn")).performClick();
        Game.pause();
        // The guest dialog's login button completes a guest login, awaited as code 1, and only
        // then can the centre open.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(login, "evvenia_gup_id_visitor_dialog_login")).performClick();
        game.await(1);
        GAUserCenterActivity centre = openCentre(game);
        item(centre, "1").performClick();
        HelpActivity help = open(HelpActivity.class, next(centre));
        WebView terms = webView(help);
        assertEquals("https://localhost:18443/oversea/license.html", shadowOf(terms).getLastLoadedUrl());
        assertTrue(Game.page(shadowOf(terms).getLastLoadedUrl()).contains("Terms of Service"));
        TextView title = help.findViewById(ResourceUtil.getId(help, "evvenia_abroadgup_id_common_tv_title"));
        // The help page's title must be the string resource for the first centre tool, matching
        // item "1".
        assertEquals(help.getString(ResourceUtil.getStringId(help, "evvenia_abroadgup_string_usercenter_tool1")), title.getText().toString());
        ((HelpActivity) shadowOf(terms).getJavascriptInterface("loginJsObject")).browser_open_url("https://example.org/faq");
        assertEquals("https://example.org/faq", next(help).getDataString());
        keepsOutsidePagesOut(help, terms);
    }
}
