// Stand-in for the Getui push SDK's internal connection manager (not served by any registry): a
// background thread asks the push server (GETUI_HOST) every few seconds for the messages held for
// this client id, its alias and its tags, and hands each one, through its listener i, to the app's
// GTIntentService on the main thread.
package com.igexin.b.a.b.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.b.a.c.b;
import com.igexin.push.util.n;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * start clears n's stopped flag and runs loop on a daemon thread. Each pass polls the server,
 * resets the wait to 3 s on success, and hands every message, or a failed poll's exception, to
 * listener before sleeping. i() raises that wait to 10 s until a poll succeeds. An interrupt
 * during the sleep reports an e event and ends the thread. deliver turns a message into a
 * notification or into pass-through data, and a null payload becomes an empty byte array. The
 * main-thread handler sets the stopped flag on INTERRUPT_SUCCESS. Alias, tags and privacy are
 * volatile, so a setter on another thread reaches the next request.
 */
public class f {
    private static final long POLL_MILLIS = 3000;
    private static final long RETRY_MILLIS = 10000;

    /** Main-thread handler: delivers messages, and ends the connection on INTERRUPT_SUCCESS. */
    final Handler n_2;
    final Context context;
    final GTIntentService service;
    final String host;
    final String clientId;
    final String appId;
    final com.igexin.b.a.b.a.a.a.c listener = new i(this);
    volatile long waitMillis = POLL_MILLIS;
    volatile String alias;
    volatile String tags;
    volatile boolean privacy;

    public f(Context context, String host, String clientId, String appId, GTIntentService service) {
        this.context = context;
        this.host = host;
        this.clientId = clientId;
        this.appId = appId;
        this.service = service;
        this.n_2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == q.INTERRUPT_SUCCESS.ordinal()) {
                    n.a(true);
                    b.a("GS-M|connection ended");
                }
            }
        };
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public void start() {
        n.a(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "getui-connection");
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands a message to the app's service on the main thread. */
    static void access$3700(final f owner, final m message) {
        owner.n_2.post(new Runnable() {
            @Override
            public void run() {
                owner.deliver(message);
            }
        });
    }

    /** After a failure the next attempt waits longer. */
    void i() {
        waitMillis = RETRY_MILLIS;
    }

    void loop() {
        for (;;) {
            try {
                List<m> messages = poll();
                waitMillis = POLL_MILLIS;
                for (m message : messages) {
                    listener.a(message);
                }
            } catch (Exception e) {
                listener.a(e);
            }
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                listener.a(new com.igexin.b.a.b.e());
                return;
            }
        }
    }

    void deliver(m message) {
        if (message.notification) {
            service.onNotificationMessageArrived(context,
                    new GTNotificationMessage(message.msgId, message.taskId, message.title, message.content));
        } else {
            byte[] payload = message.payload == null ? new byte[0] : message.payload.getBytes(StandardCharsets.UTF_8);
            service.onReceiveMessageData(context, new GTTransmitMessage(message.msgId, message.taskId, payload));
        }
    }

    /** The server answers {"messages":[{msgId, taskId, type:"notification"|"transmit", title, content, payload}]}. */
    List<m> poll() throws Exception {
        Uri.Builder url = Uri.parse(host + "/getui/poll").buildUpon()
                .appendQueryParameter("cid", clientId)
                .appendQueryParameter("appid", appId == null ? "" : appId)
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("alias", alias == null ? "" : alias)
                .appendQueryParameter("tags", tags == null ? "" : tags)
                .appendQueryParameter("privacy", privacy ? "1" : "0");
        HttpURLConnection conn = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("poll answered " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).optJSONArray("messages");
            List<m> messages = new ArrayList<>();
            for (int k = 0; array != null && k < array.length(); k++) {
                JSONObject o = array.getJSONObject(k);
                messages.add(new m(o.optString("msgId"), o.optString("taskId"),
                        "notification".equals(o.optString("type")), o.optString("title", null),
                        o.optString("content", null), o.optString("payload", null)));
            }
            return messages;
        } finally {
            conn.disconnect();
        }
    }
}
