/*
 * Part of the stand-in for the SDK's servers (see StandInServer): the data server that the data SDK
 * uploads to, all in memory.
 *
 * POST /datasdk/event takes one event record (a JSON object with "eventid"); POST /datasdk/upload
 * takes a zip of such records, one per entry. GET /datasdk/login_search and /datasdk/mpay_recomm
 * take signed query fields ("sign" is the MD5 of the other fields as key=value pairs sorted by key
 * and joined with "&"; a wrong sign is refused with 403). login_search answers the pay page type of
 * the player (game id and openid): "2" once a pay recommendation was asked for that player, else
 * "1". GET /datasdk/received lists what came in: the event records (each with "via": "event" or
 * "upload"), the login searches and the pay recommendations.
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static standin.server.StandInServer.map;

final class DataSdk {
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<Map<String, String>> loginSearches = new ArrayList<>();
    private final List<Map<String, String>> payRecommendations = new ArrayList<>();
    /** Players (game id and openid) a pay recommendation was asked for. */
    private final Set<String> recommended = new HashSet<>();

    synchronized Reply route(String method, String path, Request request, Reply notFound) {
        if ("POST".equals(method) && "/datasdk/event".equals(path)) return event(request);
        if ("POST".equals(method) && "/datasdk/upload".equals(path)) return upload(request);
        if (!"GET".equals(method)) return notFound;
        switch (path) {
            case "/datasdk/login_search":
                return loginSearch(request);
            case "/datasdk/mpay_recomm":
                return payRecommendation(request);
            case "/datasdk/received":
                return Reply.ok(map("events", events, "login_searches", loginSearches,
                        "mpay_recomms", payRecommendations));
            default:
                return notFound;
        }
    }

    /** The record in text, with "via" added; null when it is not an event record. */
    private static Map<String, Object> record(String text, String via) {
        Map<String, Object> record = Json.readObject(text);
        if (record == null || !(record.get("eventid") instanceof String)) return null;
        record.put("via", via);
        return record;
    }

    private Reply event(Request request) {
        Map<String, Object> record = record(new String(request.body, StandardCharsets.UTF_8), "event");
        if (record == null) return Reply.error(400, "Not an event record");
        events.add(record);
        return Reply.ok(map("code", 0));
    }

    private Reply upload(Request request) {
        List<Map<String, Object>> records = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.body))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
                Map<String, Object> record = record(out.toString("UTF-8"), "upload");
                if (record == null) return Reply.error(400, "Not an event record: " + entry.getName());
                records.add(record);
            }
        } catch (IOException e) {
            return Reply.error(400, "Not a zip: " + e);
        }
        if (records.isEmpty()) return Reply.error(400, "Empty upload");
        events.addAll(records);
        return Reply.ok(map("code", 0, "count", records.size()));
    }

    private static boolean signed(Request request) {
        Map<String, String> sorted = new TreeMap<>(request.fields);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sorted.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private Reply loginSearch(Request request) {
        if (!signed(request)) return Reply.error(403, "Bad sign");
        loginSearches.add(new TreeMap<>(request.fields));
        String player = request.fields.get("gameid") + "/" + request.fields.get("openid");
        return Reply.ok(map("code", 0, "page_type", recommended.contains(player) ? "2" : "1"));
    }

    private Reply payRecommendation(Request request) {
        if (!signed(request)) return Reply.error(403, "Bad sign");
        payRecommendations.add(new TreeMap<>(request.fields));
        recommended.add(request.fields.get("gameid") + "/" + request.fields.get("openid"));
        return Reply.ok(map("code", 0));
    }
}
