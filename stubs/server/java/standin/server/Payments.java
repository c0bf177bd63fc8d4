/*
 * Part of the stand-in for the SDK's servers (see StandInServer): the order server
 * (CONFIG_V4_CREATE_ORDER_URL). It verifies Google Play purchases and credits each one to an order
 * (POST service/notify/google/<appid>), restores an owned purchase the game never got (GET
 * service/recovery), and serves the web pay pages (GET service/pay, service/pay/oversea,
 * service/pay/ztht). Everything lives in memory.
 *
 * A purchase is genuine when its signature (signture) is the Play Billing stand-in's own: the
 * Base64 SHA-256 digest of the purchase JSON (signtureData). Replies are {"code", "msg"} and, for a
 * credited purchase, "order_id", "transaction_id" (the purchase's Google orderId), "product_id" and
 * "product_type" (1, a consumable: this stand-in sells no other kind). Codes: 0 credited now, 255
 * credited before (the same purchase again), 1 signature check failed, 2 the game's delivery failed
 * (below), 3 the order was already paid with another purchase, 4 the purchase is of another
 * product.
 *
 * Delivery to the game fails for the order ids listed in the file that the system property
 * standin.refused.orders names (default target/standin-refused-orders.txt), separated by white
 * space; the file is read on every request, so a test may write it at any time.
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static standin.server.StandInServer.map;

final class Payments {
    private static final String NOTIFY_GOOGLE = "/service/notify/google/";

    private static final class Order {
        String orderId;
        String appid;
        String productId;
        String transactionId;
        String amount;
        String currency;
    }

    /** Credited purchases by purchase token, and the same orders by order id. */
    private final Map<String, Order> byToken = new HashMap<>();
    private final Map<String, Order> byOrderId = new HashMap<>();
    private int nextRestore = 1;

    /** The reply to an order-server request, null when the path is not one. */
    synchronized Reply route(String method, String path, Request r) {
        if ("POST".equals(method) && path.startsWith(NOTIFY_GOOGLE)) {
            return notifyGoogle(path.substring(NOTIFY_GOOGLE.length()), r);
        }
        if (!"GET".equals(method)) return null;
        switch (path) {
            case "/service/recovery":
                return recovery(r);
            case "/service/pay":
                return page("Pay", r, "appid", "order3rd", "fee", "sign");
            case "/service/pay/oversea":
                return page("Store", r, "game_id", "uid");
            case "/service/pay/ztht":
                return page("Store", r, "game_id");
            default:
                return null;
        }
    }

    /** Fields order_id, signture, signtureData (and currency, amount): credits the purchase to the order. */
    private Reply notifyGoogle(String appid, Request r) {
        String orderId = r.field("order_id");
        Map<String, Object> purchase = purchase(r);
        if (orderId == null || purchase == null) return Reply.error(400, "order_id, signture and signtureData are required.");
        if (!genuine(r)) return Reply.ok(map("code", 1, "msg", "Signature check failed."));
        String token = String.valueOf(purchase.get("purchaseToken"));
        Order credited = byToken.get(token);
        if (credited != null) return Reply.ok(credited(255, credited));
        if (byOrderId.containsKey(orderId)) return Reply.ok(map("code", 3, "msg", "The order is already paid."));
        if (refused(orderId)) return Reply.ok(map("code", 2, "msg", "Delivery to the game failed."));
        Order o = new Order();
        o.orderId = orderId;
        o.appid = appid;
        o.amount = r.field("amount");
        o.currency = r.field("currency");
        return Reply.ok(credited(0, credit(o, purchase, token)));
    }

    /** Fields product_id, signture, signtureData (game_id, openid...): credits an owned purchase to a new order. */
    private Reply recovery(Request r) {
        Map<String, Object> purchase = purchase(r);
        if (r.field("product_id") == null || purchase == null) {
            return Reply.error(400, "product_id, signture and signtureData are required.");
        }
        if (!genuine(r)) return Reply.ok(map("code", 1, "msg", "Signature check failed."));
        if (!r.field("product_id").equals(purchase.get("productId"))) {
            return Reply.ok(map("code", 4, "msg", "The purchase is of another product."));
        }
        String token = String.valueOf(purchase.get("purchaseToken"));
        Order credited = byToken.get(token);
        if (credited != null) return Reply.ok(credited(255, credited));
        Order o = new Order();
        o.orderId = "restore-" + nextRestore++;
        o.appid = r.field("game_id");
        o.amount = r.field("amount");
        o.currency = r.field("currency");
        return Reply.ok(credited(0, credit(o, purchase, token)));
    }

    private Order credit(Order o, Map<String, Object> purchase, String token) {
        o.productId = String.valueOf(purchase.get("productId"));
        o.transactionId = String.valueOf(purchase.get("orderId"));
        byToken.put(token, o);
        byOrderId.put(o.orderId, o);
        StandInServer.log("ORDER " + o.orderId + " paid by Google purchase " + o.transactionId + " (" + o.productId
                + ", game " + o.appid + ", " + o.amount + " " + o.currency + ")");
        return o;
    }

    private static Map<String, Object> credited(int code, Order o) {
        return map("code", code, "msg", code == 0 ? "ok" : "The purchase was credited before.", "order_id", o.orderId,
                "transaction_id", o.transactionId, "product_id", o.productId, "product_type", 1);
    }

    /** The purchase JSON of signtureData, null when missing or not an object. */
    private static Map<String, Object> purchase(Request r) {
        return r.field("signture") == null ? null : Json.readObject(r.field("signtureData"));
    }

    private static boolean genuine(Request r) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(r.field("signtureData").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest).equals(r.field("signture"));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean refused(String orderId) {
        File list = new File(System.getProperty("standin.refused.orders", "target/standin-refused-orders.txt"));
        try {
            for (String refused : new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).split("\\s+")) {
                if (refused.equals(orderId)) return true;
            }
        } catch (IOException noList) {
            // no order is refused
        }
        return false;
    }

    /**
     * A web pay page showing the given fields (all required, else 400). The page reports to the SDK
     * through its JavaScript object GiantPay: paying sets the state to 60 (paying), then delivers 10
     * (done); closing delivers 50 (cancelled). The SDK pushes a status back with bridgeRedirect.
     */
    private static Reply page(String title, Request r, String... required) {
        StringBuilder rows = new StringBuilder();
        for (String name : required) {
            if (r.field(name) == null) return Reply.error(400, name + " is required.");
            rows.append("<tr><th>").append(name).append("</th><td>").append(html(r.field(name))).append("</td></tr>");
        }
        return Reply.page(title, "<table>" + rows + "</table><p id=\"status\"></p>"
                + "<button onclick=\"GiantPay.updateState(60);GiantPay.payResult('',10)\">Pay</button>"
                + "<button onclick=\"GiantPay.payResult('',50)\">Close</button>"
                + "<script>function bridgeRedirect(status,msg){document.getElementById('status').textContent=status;}</script>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
