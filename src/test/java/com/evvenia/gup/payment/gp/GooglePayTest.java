/*
 * Tests Google Play payment through payQuadaNia and the stored-order calls of PayPlatformSdk, with
 * BillingClient's test switches deciding whether the purchase sheet pays. After a paid purchase
 * the order is checked with the order server. When that check fails, the game hears -1, the order
 * is kept in the payment DBManager, and the next pay init sends it again. Failures come from a
 * file listing order ids the server refuses, or from a local socket that answers the check with a
 * fixed reply or drops it. A ProxySelector sends only check requests to that socket. The @After
 * method undoes all of these and the billing state, so no test leaks into the next.
 */
package com.evvenia.gup.payment.gp;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.gp.bean.DBManager;
import com.evvenia.gup.payment.gp.bean.GoogleOrderBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.welbetra.pas.Game;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** J22 (Google Play payment) and J24 (stored Google orders, paid list, restore, product details). */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /** The stand-in order server fails to deliver the orders listed here. */
    private static final File REFUSED = new File("target/standin-refused-orders.txt");
    /**
     * The default selector, taken when the class loads, so store() can put it back after
     * checksAnswered replaces it.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /**
     * The current test's answering socket, closed in store(). It stays null in tests that never
     * call checksAnswered.
     */
    private ServerSocket network;

    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @After
    public void store() throws IOException {
        // Closing the socket makes the answering thread's accept fail, which ends its loop because
        // the socket is now closed.
        BillingClient.setTestPaid(false);
        BillingClient.resetTestStore();
        REFUSED.delete();
        ProxySelector.setDefault(DIRECT);
        if (network != null) {
            network.close();
        }
    }

    /**
     * Builds the pay request with productName equal to productId and game id "1001", clears the
     * messages heard so far, and starts the pay without waiting for its answer.
     */
    private static void startPay(Game game, String productId, String orderId) {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setProductId(productId);
        pay.setProductName(productId);
        pay.setGameId("1001");
        pay.setOrderId(orderId);
        game.forget();
        IZTLibBase.getInstance().payQuadaNia(pay);
    }

    /**
     * Waits for message 3, the pay answer. Because startPay cleared earlier messages, this is the
     * answer for this order.
     */
    private static ZTMessage pay(Game game, String productId, String orderId) {
        startPay(game, productId, orderId);
        return game.await(3);
    }

    /** The network to the order server answers each Google purchase check with reply, or drops it when reply is empty. */
    private void checksAnswered(final String reply) throws IOException {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the socket local;
        // 50 is the connection backlog.
        final ServerSocket net = network = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            while (!net.isClosed()) {
                try (Socket s = net.accept()) {
                    // The reply is written before the request is read, then output is shut down,
                    // so the client gets the reply followed by end of stream. An empty reply makes
                    // this a connection closed with no answer. The request is then read to its
                    // end, because closing a socket with unread input can reset the connection
                    // before the reply is read.
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    s.shutdownOutput();
                    while (s.getInputStream().read() >= 0) {
                        // the request, read to its end
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        });
        // As a daemon, the blocking accept loop never keeps the JVM alive after the tests.
        answering.setDaemon(true);
        answering.start();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only URLs containing "/service/notify/google/" go through an HTTP proxy at the
                // local socket; every other request goes direct, so login and other server calls
                // still work. Through an HTTP proxy the client sends the whole request to the
                // socket, which answers it whatever its target.
                return Collections.singletonList(uri.toString().contains("/service/notify/google/")
                        ? new Proxy(Proxy.Type.HTTP, net.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            // Left empty, so a failed connection through the proxy gets no other route and the
            // check fails.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** A paid purchase whose check fails on the way: the game hears -1 and the order is kept for the retry. */
    private void aFailedCheckIsStoredAndReported(String reply) throws IOException {
        Game game = Game.startAndInit();
        game.guestLogin();
        BillingClient.setTestPaid(true);
        checksAnswered(reply);
        // The check fails on the network, so the game hears -1 and exactly one order is stored,
        // under the id of this pay.
        assertEquals(-1, pay(game, "gems_300", "order-3").errcode);
        List<GoogleOrderBean> stored = DBManager.getInstance(game.activity).queryAll();
        assertEquals(1, stored.size());
        assertEquals("order-3", stored.get(0).getOrderId());
    }

    /**
     * Clears old messages, runs the call and returns the JSON of the message 81 it produces. Paid
     * list, product details and restore all answer with that message.
     */
    private static JSONObject ask(Game game, Runnable call) {
        game.forget();
        call.run();
        return game.await(81).getJson_obj();
    }

    @Test
    public void anUnpaidSheetIsCancelledAndAPaidPurchaseIsVerifiedAndConsumed() {
        Game game = Game.startAndInit();
        game.guestLogin();
        // Without setTestPaid(true), BillingClient's sheet closes unpaid, and the game hears
        // errcode 14.
        assertEquals("the stand-in's sheet ends as a user cancel", 14, pay(game, "gems_100", "order-1").errcode);

        BillingClient.setTestPaid(true);
        ZTMessage paid = pay(game, "gems_100", "order-1");
        assertEquals(0, paid.errcode);
        assertEquals("order-1", paid.getJson_obj().optString("order_id"));
        // Consumed: the same product is bought again for the next order.
        assertEquals(0, pay(game, "gems_100", "order-2").errcode);
    }

    @Test
    public void anOrderTheServerRefusesIsStoredAndResentAtTheNextPayInit() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        BillingClient.setTestPaid(true);
        // Listing "order-7" in the refused file makes the server reject its check, so the order is
        // stored and the game hears -1.
        Files.write(REFUSED.toPath(), "order-7".getBytes(StandardCharsets.UTF_8));
        assertEquals(-1, pay(game, "gems_500", "order-7").errcode);
        List<GoogleOrderBean> stored = DBManager.getInstance(game.activity).queryAll();
        assertEquals(1, stored.size());
        assertEquals("order-7", stored.get(0).getOrderId());

        REFUSED.delete();
        // The game starts again: the pay init re-sends the stored order, which no message reports.
        final Game restarted = Game.startAndInit();
        // No message reports the resend, so the test polls until the stored table is empty.
        Game.until("the stored order verified and consumed", () -> DBManager.getInstance(restarted.activity).queryAll().isEmpty());
        // Buying gems_500 again succeeds only if the resent purchase was consumed.
        assertEquals("consumed: bought again", 0, pay(restarted, "gems_500", "order-8").errcode);
    }

    @Test
    public void anOrderWhoseCheckTheNetworkDropsIsStoredAndReported() throws IOException {
        // An empty reply means the connection closes without any response.
        aFailedCheckIsStoredAndReported("");
    }

    @Test
    public void anOrderWhoseCheckMeetsAServerErrorIsStoredAndReported() throws IOException {
        // A complete HTTP 503 with an empty body, after which the connection closes.
        aFailedCheckIsStoredAndReported("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
    }

    @Test
    public void anOrderRefusedAfterTheNextPayStartedIsStoredUnderItsOwnId() throws Exception {
        final Game game = Game.startAndInit();
        game.guestLogin();
        BillingClient.setTestPaid(true);
        Files.write(REFUSED.toPath(), "order-5".getBytes(StandardCharsets.UTF_8));
        // The first pay is started without waiting, and setTestPaid(false) makes the second an
        // unpaid sheet. The stored row must still carry "order-5", not the id of the pay in
        // progress.
        startPay(game, "gems_500", "order-5");
        // The player starts the next pay before the server answers the check of the first.
        BillingClient.setTestPaid(false);
        pay(game, "gems_100", "order-6");
        Game.until("the refused order stored", () -> !DBManager.getInstance(game.activity).queryAll().isEmpty());
        assertEquals("order-5", DBManager.getInstance(game.activity).queryAll().get(0).getOrderId());
    }

    @Test
    public void paidListProductDetailsAndRestoreComeBackAsMessage81() throws Exception {
        Game game = Game.startAndInit();
        game.guestLogin();
        BillingClient.setTestPaid(true);
        // Refusing the check leaves the gems_900 purchase unconsumed and stored, so the calls
        // below have something to list and restore.
        Files.write(REFUSED.toPath(), "order-9".getBytes(StandardCharsets.UTF_8));
        pay(game, "gems_900", "order-9");
        REFUSED.delete();
        final PayPlatformSdk sdk = PayPlatformSdk.getInstance();

        // An empty map is enough for the paid list, which names only gems_900.
        JSONObject paidList = ask(game, () -> sdk.getPaidList(new HashMap<String, String>()));
        assertEquals("paidList", paidList.getString("type"));
        assertEquals("[\"gems_900\"]", paidList.getJSONObject("msg").getJSONArray("productId").toString());

        final Map<String, String> skus = new HashMap<>();
        skus.put("skuType", "inapp");
        // The skus go in as one JSON array string. The details come back in the same order, with
        // gems_100 at index 1.
        skus.put("skus", "[\"gems_900\",\"gems_100\"]");
        JSONObject details = ask(game, () -> sdk.querySkuDetailsAsync(skus));
        assertEquals("skuDetails", details.getString("type"));
        assertEquals("gems_100", details.getJSONObject("msg").getJSONArray("skus").getJSONObject(1).getString("productId"));

        final Map<String, String> product = new HashMap<>();
        product.put("productId", "gems_900");
        product.put("productName", "900 gems");
        product.put("productPrice", "999");
        product.put("currency", "USD");
        // Restore is asked for with the product's id, name, price and currency, and answers with
        // code "0" and that product id.
        JSONObject restore = ask(game, () -> sdk.getAlreadyPayList(product));
        assertEquals("restore", restore.getString("type"));
        assertEquals("0", restore.getJSONObject("msg").getString("code"));
        assertEquals("gems_900", restore.getJSONObject("msg").getString("product_id"));
        // A paid list asked for with null then comes back empty, so restoring also consumed the
        // purchase.
        assertEquals("restored and consumed", "[]",
                ask(game, () -> sdk.getPaidList(null)).getJSONObject("msg").getJSONArray("productId").toString());
    }
}
