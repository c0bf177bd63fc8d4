package com.welbetra.pas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvenia.abroadgup.ui.MainGiantActivity;
import com.evvenia.gup.sqlDb.DBManager;
import com.galbevel.sdk.unity.GiantSDKActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The game's part in the tests: it starts the launcher activity and keeps the SDK's messages. */
public class Game implements IZTListener {
    public final ActivityController<GiantSDKActivity> controller;
    public final GiantSDKActivity activity;
    public final List<Integer> whats = new ArrayList<>();
    public final List<ZTMessage> messages = new ArrayList<>();

    private Game() {
        // The SDK keeps its account database open for the process; each test starts as a new install.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        // A new process too: the SDK object and its user info (config, login result) start anew.
        IZTLibBase.delInstance();
        IZTLibBase.getUserInfo().clear();
        controller = Robolectric.buildActivity(GiantSDKActivity.class).setup();
        activity = controller.get();
    }

    public static Game start() {
        return new Game();
    }

    /** Starts the game and initialises the SDK as the game does. */
    public static Game startAndInit() {
        Game game = new Game();
        IZTLibBase.getInstance().initQuadaNia("1001", "game-key", false, game);
        game.await(8);
        return game;
    }

    /** A new player's guest login: first-login screen, guest button, continue; returns message 1. */
    public ZTMessage guestLogin() {
        IZTLibBase.getInstance().loginQuadaNia("1001", "1", false);
        ActivityController<MainGiantActivity> controller = Robolectric.buildActivity(MainGiantActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        screen.findViewById(ResourceUtil.getId(screen, "evvenia_gup_login_btn")).performClick();
        pause();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "evvenia_gup_id_visitor_dialog_login")).performClick();
        ZTMessage login = await(1);
        if (screen.isFinishing()) {
            // As Android does with a finished screen.
            controller.pause().stop().destroy();
        }
        return login;
    }

    @Override
    public void onMessage(int what, ZTMessage msg) {
        whats.add(what);
        messages.add(msg);
    }

    /** Forgets the messages so far, so that await waits for the next one. */
    public void forget() {
        whats.clear();
        messages.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the stand-in server (plain HTTP) for a JSON answer: a GET, or a POST of the form when there is one. */
    public static JSONObject server(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(in.hasNext() ? in.next() : "");
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in server " + path + ": " + e, e);
        }
    }

    /** Fetches a page as a WebView would, and fails unless it comes back 200 as HTML; returns its text. */
    public static String page(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200 || !conn.getContentType().startsWith("text/html")) {
                throw new AssertionError(url + ": " + conn.getResponseCode() + " " + conn.getContentType());
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.next();
            }
        } catch (IOException e) {
            throw new AssertionError(url + ": " + e, e);
        }
    }

    /** The newest event record of that id that the stand-in data server received, or null. */
    public static JSONObject receivedEvent(String eventId) {
        JSONArray events = server("/datasdk/received", null).optJSONArray("events");
        JSONObject found = null;
        for (int i = 0; i < events.length(); i++) {
            if (eventId.equals(events.optJSONObject(i).optString("eventid"))) {
                found = events.optJSONObject(i);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, waiting up to ten seconds for requests to come back. */
    public static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** The newest message of that number, waiting up to ten seconds for requests to come back. */
    public ZTMessage await(int what) {
        for (int i = 0; i < 500; i++) {
            idle();
            int at = whats.lastIndexOf(what);
            if (at >= 0) {
                return messages.get(at);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no message " + what + " among " + whats);
    }

    /** The player's pause between two taps: the SDK's screens drop a second tap within 800 ms. */
    public static void pause() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest mail code of that type (register, bind-mail, reset-password) sent to the address, read from the stand-in server's log as the player reads the mail. */
    public static String mailCode(String address, String type) {
        String head = "MAIL to " + address + " (" + type + "): your code is ";
        String code = null;
        try {
            for (String line : Files.readAllLines(Paths.get("target/standin-server.log"), StandardCharsets.UTF_8)) {
                if (line.startsWith(head)) {
                    code = line.substring(head.length()).trim();
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        if (code == null) {
            throw new AssertionError("no mail to " + address);
        }
        return code;
    }
}
