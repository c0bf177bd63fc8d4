/*
 * Sends data SDK requests to the server named by the game's configuration and turns the replies
 * into stored values or success flags. Each public method builds its URL with url(), then goes
 * through request(), which performs one blocking HTTP exchange and returns the body of a 2xx
 * answer or null. dologinSearch stores one field of the reply in the shared preferences,
 * doMpayRecomm only logs the reply, and the two upload methods report whether a body came back.
 * Nothing is kept between calls, so the methods can be called in any order.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Talks to the data server, whose address is config.datasdk.host of the game's configuration. Every
 * call blocks, so it runs on a data SDK thread.
 */
public class GADCUploader {
    /**
     * Looked up on each call through GADCPreferences.getUserInfo, so a changed configuration takes
     * effect on the next request.
     */
    private static final String HOST_KEY = "config.datasdk.host";
    private static final String PATH_EVENT = "/datasdk/event";
    private static final String PATH_UPLOAD = "/datasdk/upload";
    private static final String PATH_LOGIN_SEARCH = "/datasdk/login_search";
    private static final String PATH_MPAY_RECOMM = "/datasdk/mpay_recomm";

    /** Asks the server for the pay page type of this player and keeps it as "pay_page_type". */
    public static void dologinSearch(Context context, Map<String, String> params, String extra) {
        // The params become the query string of a GET with no body.
        String response = request("GET", url(PATH_LOGIN_SEARCH, params), null, null);
        GADCLog.d("dologinSearch response: " + response);
        // A failed request (null) and an empty 2xx body are treated alike: nothing is stored.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // When the reply lacks "page_type", the value stored earlier stays as it was.
            if (json.has("page_type")) {
                GADCPreferences.setZTSharedPrefs(context, "pay_page_type", json.getString("page_type"));
            }
        } catch (Exception e) {
            // A body that is not a JSON object, or a "page_type" that cannot be read as a string,
            // is only logged.
            GADCLog.d(e, "dologinSearch bad response");
        }
    }

    /** Sends the pay recommendation request. */
    public static void doMpayRecomm(Context context, Map<String, String> params) {
        // The reply is only logged; no stored state changes.
        String response = request("GET", url(PATH_MPAY_RECOMM, params), null, null);
        GADCLog.d("doMpayRecomm response: " + response);
    }

    /** Sends one event record; true when the server took it. */
    public static boolean uploadEvent(Context context, JSONObject record) {
        try {
            // Any non-null result counts as accepted, so a 2xx answer with an empty body still
            // returns true.
            return request("POST", url(PATH_EVENT, null), "application/json",
                    record.toString().getBytes("UTF-8")) != null;
        } catch (Exception e) {
            // Covers a failure to encode the record; a failed request already comes back as null
            // rather than as an exception.
            return false;
        }
    }

    /** Sends a zip of event files; true when the server took it. */
    public static boolean uploadZip(Context context, File zip) {
        // The whole zip is read into memory and sent as a single body; the try-with-resources
        // closes the file on every path.
        try (InputStream in = new FileInputStream(zip)) {
            return request("POST", url(PATH_UPLOAD, null), "application/zip", readAll(in)) != null;
        } catch (Exception e) {
            GADCLog.d(e, "uploadZip failed");
            return false;
        }
    }

    /**
     * Returns null when the host is missing, and request() turns that null into a logged no-op.
     */
    private static String url(String path, Map<String, String> params) {
        String host = GADCPreferences.getUserInfo(HOST_KEY);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // The host and the path are joined as plain text, so a host value H gives H +
        // "/datasdk/event".
        Uri.Builder builder = Uri.parse(host + path).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Uri.Builder URL-encodes each name and value as it appends them to the query.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The response body of a 2xx answer, or null on any failure. */
    private static String request(String method, String url, String contentType, byte[] body) {
        // This check lets every caller pass url() straight in without checking it first.
        if (url == null) {
            GADCLog.i("no " + HOST_KEY + " in the configuration, nothing sent");
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and up to 15 s for each read before an exception leads
            // to null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                // Must be set before getOutputStream, which is only opened for requests that carry
                // a body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // Reading the status code is what finishes the exchange; a network failure here lands
            // in the catch below.
            int code = conn.getResponseCode();
            // For example, 204 goes on to read its (empty) body, while 301 or 404 returns null
            // after logging.
            if (code < 200 || code >= 300) {
                GADCLog.i(method + " " + url + " answered " + code);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } catch (Exception e) {
            GADCLog.d(e, method + " " + url + " failed");
            return null;
        } finally {
            // Runs on every path, including the early returns, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies 8 KB at a time until read() reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
