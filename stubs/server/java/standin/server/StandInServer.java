/*
 * Stand-in for the SDK's servers: accounts (guest, auth-code, e-mail, password and third-party
 * logins, bindings, password changes and resets) and the channel login that turns an SDK login into
 * the game's channel_info; the order server (Payments); the push backend (Push) and the data
 * server (DataSdk); the terms, privacy and help pages that the SDK's web screens load.
 * Everything lives in memory and is lost when the process ends.
 *
 * It listens on this machine only: HTTPS on localhost:18443 (the hosts the client code reaches with
 * "https://", BASE_URL "https://localhost:18443/v2/") and plain HTTP on localhost:18080 (the hosts it
 * reaches without, such as the channel login CONFIG_V4_LOGIN_URL "http://localhost:18080"). Both
 * ports serve every route. HTTPS uses the PKCS12 key store named by the system property
 * standin.keystore (default target/server.p12, password changeit, alias standin).
 *
 * Requests carry form fields (POST, application/x-www-form-urlencoded) or a query string (GET), and
 * the client's headers: Authentication (an auth code), X-Client-Info (JSON with device_udid),
 * X-GAME-ID. Successful replies are JSON with status 200 (201 when the request made a new account);
 * a login reply hands the account's auth code back in the Set-Authentication header (which this
 * server library writes as "Set-authentication": header names are case-insensitive). Refusals are
 * JSON {"detail": text}: 400 bad or missing field, 401 unknown or revoked auth code or wrong
 * password, 403 wrong key, 404 nothing found or no such route, 409 already in use, 412 device
 * turned away, 429 mail code asked for again too soon.
 *
 * The 412 rule: the file named by the system property standin.refused.devices (default
 * target/standin-refused-devices.txt) lists device ids, separated by white space. An auth-code login
 * (quadania/auth/auth and quadania/auth/re-auth) from a device on that list is answered 412
 * {"detail": "This device is not supported."}. The device id is the device_udid of the X-Client-Info
 * header (or, failing that, a device_udid field). The file is read on every request, so a test may
 * write it at any time.
 *
 * Mail codes are not sent anywhere: each one is written to the server's log (standard output and
 * the file named by the system property standin.log, default target/standin-server.log) as a line
 * "MAIL to <address> (<type>): your code is <code>".
 *
 * Start: java -cp <classes> standin.server.StandInServer (prints one line when ready and runs until
 * killed), or StandInServer.startOnce() from a test JVM, which runs it as a child process.
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    static final int HTTPS_PORT = 18443;
    static final int HTTP_PORT = 18080;
    private static final Pattern USER_ACTION = Pattern.compile("quadania/users/([^/]+)/([a-z-]+)");
    private static final Pattern SDK_PAGE = Pattern.compile("/oversea/(license|privacy|help)(?:\\.([A-Za-z]{2,3}(?:-[A-Za-z0-9]+)*))?\\.html");
    private static final Accounts ACCOUNTS = new Accounts();
    private static final Payments PAYMENTS = new Payments();
    private static final Push PUSH = new Push();
    private static final DataSdk DATA = new DataSdk();
    private static final String READY = "stand-in server ready:";
    private static Process process;

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(READY + " https://localhost:" + HTTPS_PORT + " and http://localhost:" + HTTP_PORT);
        Thread.currentThread().join();
    }

    /**
     * For tests: starts the server as a child process of this JVM (the test JVM's own security
     * providers cannot serve TLS), once, and stops it when this JVM ends. Its classes are found in
     * the folder that the system property standin.classes names.
     */
    public static synchronized void startOnce() {
        if (process != null) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java,
                "-Dstandin.keystore=" + System.getProperty("standin.keystore", "target/server.p12"),
                "-cp", System.getProperty("standin.classes", "target/test-classes"),
                StandInServer.class.getName());
        builder.redirectErrorStream(true);
        try {
            process = builder.start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith(READY)) {
                System.out.println(line);
            }
            if (line == null) throw new IllegalStateException("stand-in server ended at start");
            echo(out);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
        final Process child = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                child.destroy();
            }
        }));
    }

    /** Passes the child's log on to this JVM's output. */
    private static void echo(final BufferedReader out) {
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = out.readLine()) != null) {
                        System.out.println(line);
                    }
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    private static void start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                return daemon(task);
            }
        };
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newFixedThreadPool(4, daemons));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newFixedThreadPool(4, daemons));
        https.start();
        http.start();
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in server");
        thread.setDaemon(true);
        return thread;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            Request request = new Request(exchange);
            reply = route(exchange.getRequestMethod(), path, request);
        } catch (Exception e) {
            log("error serving " + path + ": " + e);
            reply = Reply.error(500, "Server error: " + e);
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + reply.status);
        if (reply.authCode != null) {
            exchange.getResponseHeaders().set("Set-Authentication", reply.authCode);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Reply route(String method, String path, Request request) {
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Reply notFound = Reply.error(404, "No such route: " + method + " " + path);
        Reply payment = PAYMENTS.route(method, path, request);
        if (payment != null) return payment;
        if (path.startsWith("/push/") || path.startsWith("/getui/")) return PUSH.route(method, path, request, notFound);
        if (path.startsWith("/datasdk/")) return DATA.route(method, path, request, notFound);
        if ("GET".equals(method)) {
            Matcher page = SDK_PAGE.matcher(path);
            if (page.matches()) return sdkPage(path, page.group(1), page.group(2));
            if ("/service/v2/login".equals(path)) return ACCOUNTS.channelLogin(request);
            if ("/v2/quadania/users".equals(path)) return ACCOUNTS.queryUsers(request);
        }
        if (!"POST".equals(method) || !path.startsWith("/v2/")) return notFound;
        String api = path.substring("/v2/".length());
        Reply phone = Phones.serve(api, request, ACCOUNTS);
        if (phone != null) return phone;
        switch (api) {
            case "quadania/auth/guest":
                return ACCOUNTS.guest(request);
            case "quadania/auth/auth":
            case "quadania/auth/re-auth":
                return ACCOUNTS.authCodeLogin(request);
            case "quadania/auth/third-login":
                return ACCOUNTS.thirdLogin(request);
            case "quadania/auth/login":
                return ACCOUNTS.passwordLogin(request);
            case "quadania/auth/mail":
                return ACCOUNTS.mailLogin(request);
            case "mail-captchas":
                return ACCOUNTS.mailCaptcha(request);
            case "quadania/user-center/forget-password/forget-password-keys":
                return ACCOUNTS.forgetPasswordKey(request);
            case "quadania/user-center/forget-password/forget-password-update":
                return ACCOUNTS.forgetPasswordUpdate(request);
            default:
                break;
        }
        Matcher user = USER_ACTION.matcher(api);
        if (user.matches()) {
            String uid = user.group(1);
            switch (user.group(2)) {
                case "third-bindings":
                    return ACCOUNTS.thirdBinding(uid, request);
                case "mail-bindings":
                    return ACCOUNTS.mailBinding(uid, request);
                case "password-changes":
                    return ACCOUNTS.passwordChange(uid, request);
                default:
                    break;
            }
        }
        return notFound;
    }

    /**
     * GET /oversea/<page>.html or /oversea/<page>.<language>.html for the pages license, privacy and
     * help: a title and one line naming the page and the language asked for (none: the default).
     * The help page's link opens its address in the browser through the page bridge loginJsObject.
     */
    private static Reply sdkPage(String path, String name, String language) {
        String title = "license".equals(name) ? "Terms of Service" : "privacy".equals(name) ? "Privacy Policy" : "Help";
        String link = "help".equals(name)
                ? "<p><a href=\"" + path + "\" onclick=\"loginJsObject.browser_open_url(this.href);return false\">Open in the browser</a></p>"
                : "";
        return Reply.page(title, "<h1>" + title + "</h1><p>" + title + " page, language: "
                + (language == null ? "default" : language) + "</p>" + link);
    }

    /** Writes one line to standard output and to the log file. */
    static synchronized void log(String line) {
        System.out.println("[stand-in server] " + line);
        try (PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("standin.log", "target/standin-server.log"), true))) {
            out.println(line);
        } catch (IOException e) {
            // No log file (for example no target folder): standard output still has the line.
        }
    }

    /** One request: its fields (query string, then form body), auth code, device and game. */
    static final class Request {
        final Map<String, String> fields = new HashMap<>();
        final byte[] body;
        final String contentType;
        final String authCode;
        final String deviceId;
        final String gameId;

        Request(HttpExchange exchange) throws IOException {
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            this.body = body.toByteArray();
            Headers headers = exchange.getRequestHeaders();
            contentType = headers.getFirst("Content-Type");
            // Only a form body holds fields; other bodies (JSON, zip) are left to their routes.
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(this.body, StandardCharsets.UTF_8));
            }
            authCode = empty(headers.getFirst("Authentication")) ? null : headers.getFirst("Authentication");
            Map<String, Object> clientInfo = Json.readObject(headers.getFirst("X-Client-Info"));
            Object udid = clientInfo == null ? null : clientInfo.get("device_udid");
            deviceId = udid != null ? udid.toString() : field("device_udid");
            gameId = headers.getFirst("X-GAME-ID");
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (empty(form)) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** The field's value, null when absent or empty. */
        String field(String name) {
            String value = fields.get(name);
            return empty(value) ? null : value;
        }
    }

    /** A reply: status, JSON body (null for none; an HTML page for page()) and the auth code for Set-Authentication. */
    static final class Reply {
        final int status;
        final String body;
        final String authCode;
        final String contentType;

        Reply(int status, Object body, String authCode) {
            this.status = status;
            this.body = body == null ? null : Json.write(body);
            this.authCode = authCode;
            this.contentType = "application/json; charset=utf-8";
        }

        private Reply(String html) {
            this.status = 200;
            this.body = html;
            this.authCode = null;
            this.contentType = "text/html; charset=utf-8";
        }

        /** An HTML page with that title and body. */
        static Reply page(String title, String body) {
            return new Reply("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + body + "</body></html>");
        }

        static Reply error(int status, String detail) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("detail", detail);
            return new Reply(status, body, null);
        }

        static Reply ok(Object body) {
            return new Reply(200, body, null);
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
