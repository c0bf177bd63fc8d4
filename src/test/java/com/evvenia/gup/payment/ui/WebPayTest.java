package com.evvenia.gup.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BaseWebDefault;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import standin.server.StandInServer;

/** J23: web payment (config.payment.method 0, 2 or 3), from payQuadaNia through the pay page. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    /**
     * The order JSON is left open on purpose: callers close it either with a sign field or with a
     * bare brace, and the order without the sign is expected to fail with errcode -1 and open no
     * page.
     */
    private static final String ORDER = "{\"appid\":\"1001\",\"pid\":\"p1\",\"timestamp\":\"1700000000\","
            + "\"notify\":\"https://game.example/notify\",\"uid\":\"7\",\"fee\":\"100\",\"order3rd\":\"web-1\","
            + "\"viewtype\":2,\"v\":\"1\"";

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    /** The game starts with this payment method in its configuration, and a guest logs in. */
    private static Game startWithMethod(String method) {
        Game game = Game.start();
        // The method is stored before initQuadaNia, so it is already in place when the SDK is set
        // up.
        IZTLibBase.getUserInfo().set("config.payment.method", method);
        IZTLibBase.getInstance().initQuadaNia("1001", "game-key", false, game);
        game.await(8);
        game.guestLogin();
        return game;
    }

    private static void pay(Game game, String order) throws Exception {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setProductId("gems_100");
        pay.setOrderId("web-1");
        pay.setJsonExtra(new JSONObject(order));
        game.forget();
        IZTLibBase.getInstance().payQuadaNia(pay);
        Game.idle();
    }

    /** The pay page the SDK opened, its WebView, and the JavaScript object it gave the page. */
    private static class Page {
        final WebPayActivity activity;
        final WebView web;
        final Object js;

        Page(Game game) {
            // Robolectric records started intents without running them, so the intent the game's
            // activity started is taken from its shadow and turned into a running WebPayActivity.
            activity = Robolectric.buildActivity(WebPayActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
            // The page is the fragment placed in the activity's content view, and it must be a
            // BaseWebDefault for its WebView to be reached.
            web = ((BaseWebDefault) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getWebView();
            // Robolectric's shadow WebView keeps each object added with addJavascriptInterface
            // under its name, so null here means the page was given no "GiantPay" object.
            js = shadowOf(web).getJavascriptInterface("GiantPay");
        }

        Uri url() {
            return Uri.parse(shadowOf(web).getLastLoadedUrl());
        }

        /** What the page's script calls. */
        void call(String name, Object... args) throws Exception {
            // Every public method with the given name is invoked with the same arguments, and
            // setAccessible lets the call through even when the object's class is not public.
            for (Method m : js.getClass().getMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    m.invoke(js, args);
                }
            }
        }

        void back() {
            // Only a key-down event is sent, straight to the activity's onKeyDown.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void theOfficialPayPageReportsThePaymentAsMessage3() throws Exception {
        Game game = startWithMethod("0");
        pay(game, ORDER + ",\"sign\":\"s1\"}");
        Page page = new Page(game);

        // Only the part before the query is compared, because the query is checked field by field
        // below.
        assertEquals(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/service/pay", page.url().toString().split("\\?")[0]);
        assertEquals("web-1", page.url().getQueryParameter("order3rd"));
        assertEquals("s1", page.url().getQueryParameter("sign"));
        try (InputStream in = new URL(page.url().toString()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("GiantPay.payResult"));
        }

        // The page reports state 60 and then payResult with code 10, which the game receives as
        // message 3 with errcode 0 while the activity finishes.
        page.call("updateState", 60);
        page.call("payResult", "", 10);
        assertEquals(0, game.await(3).errcode);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void anIncompleteOrderOpensNoPageAndTheStorePagesReportTheirState() throws Exception {
        Game game = startWithMethod("0");
        pay(game, ORDER + "}");
        // Without the sign the order is refused before any page opens: message 3 carries -1 and no
        // activity is started.
        assertEquals(-1, game.await(3).errcode);
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        game = startWithMethod("2");
        // For methods 2 and 3 an empty extra is enough to open a page.
        pay(game, "{}");
        Page store = new Page(game);
        assertEquals("/service/pay/oversea", store.url().getPath());
        assertEquals(IZTLibBase.getInstance().getLoginUserInfo().getAccid(), store.url().getQueryParameter("uid"));
        store.call("updateState", 60);
        // With state 60 reported, the first back press sends the game nothing, and the second
        // closes the page with errcode 1.
        store.back();
        assertTrue("the first back only warns", game.whats.isEmpty());
        store.back();
        assertEquals("closed while paying", 1, game.await(3).errcode);

        game = startWithMethod("3");
        pay(game, "{}");
        Page ztht = new Page(game);
        assertEquals("/service/pay/ztht", ztht.url().getPath());
        // Here payResult code 50 reaches the game as errcode 4, whereas code 10 on the official
        // page gave errcode 0.
        ztht.call("payResult", "", 50);
        assertEquals("cancelled", 4, game.await(3).errcode);
    }
}
