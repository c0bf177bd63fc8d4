/*
 * Holds one HTTP request while it is built and then runs it on a background thread. The url,
 * addParams, addHeader and setMainDo calls fill in the fields, and enqueue then opens a connection
 * through ZTHttpService. The subclass's writeRequest sets the method and writes any body. enqueue
 * reads the status, body and headers into a ZTHttpBaseBean and deliver() passes the outcome to the
 * callback. A subclass chooses the URL (requestUrl) and the body (writeRequest); both can use
 * encodedParams. Every builder field should be set before enqueue, because the pool thread reads
 * them later.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A request being built: url, parameters, headers, and where the callback runs. Parameters and
 * headers with a null value are left out. enqueue runs the request on a pool thread and hands the
 * outcome to the callback (see ZTDefaultAsynCallback for which hook gets what).
 */
public abstract class ZTRequestBuilder {
    /**
     * A cached pool starts a thread whenever none is idle and reuses idle ones. Daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zt-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected String url;
    /**
     * Kept in insertion order, so the query or body lists the parameters in the order they were
     * added.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Read by deliver() on the pool thread after enqueue, which is why it has to be set
     * beforehand.
     */
    private boolean mainDo = true;

    public ZTRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Values are turned into text with String.valueOf, so 5 becomes "5". Entries with a null key
     * or value are skipped, and a repeated name replaces its earlier value.
     */
    public ZTRequestBuilder addParams(Map<String, ?> params) {
        putAll(this.params, params);
        return this;
    }

    public ZTRequestBuilder addHeader(Map<String, ?> headers) {
        putAll(this.headers, headers);
        return this;
    }

    /** true (the default): the callback runs on the main thread; false: on the request's thread. */
    public ZTRequestBuilder setMainDo(boolean mainDo) {
        this.mainDo = mainDo;
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void enqueue(final ZTDefaultAsynCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ZTHttpBaseBean bean = new ZTHttpBaseBean();
                final Response response;
                try {
                    HttpURLConnection conn = ZTHttpService.openConnection(requestUrl());
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    writeRequest(conn);
                    // Getting the status code sends the request and waits for the answer. Timeouts
                    // and I/O errors thrown here go to onNetFailure.
                    bean.errorCode = conn.getResponseCode();
                    bean.errorMsg = conn.getResponseMessage();
                    // For statuses of 400 and above, HttpURLConnection throws from getInputStream,
                    // so the body is taken from the error stream instead. That stream can be null,
                    // which leaves an empty body.
                    InputStream is = bean.errorCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    bean.rawResponse = is == null ? "" : readText(is);
                    for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                        // The status line is listed under a null key, which the case-insensitive
                        // TreeMap cannot hold.
                        if (field.getKey() != null) {
                            bean.rawHeaders.put(field.getKey(), join(field.getValue()));
                        }
                    }
                    conn.disconnect();
                    response = new Response(bean.errorCode, bean.errorMsg);
                } catch (final Throwable t) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetFailure(t);
                        }
                    });
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 404 is reported through onSuccess with the error body in
                        // the bean, while 503 goes to onServerFailure with the same text.
                        if (bean.errorCode >= 500) {
                            callback.onServerFailure(bean.errorCode, bean.rawResponse);
                        } else {
                            callback.onSuccess(response, bean);
                        }
                    }
                });
            }
        });
    }

    /** The URL to connect to. */
    protected abstract String requestUrl();

    /** Sets the method and writes the body, if any. */
    protected abstract void writeRequest(HttpURLConnection conn) throws IOException;

    /** The parameters as name=value pairs joined by "&", URL-encoded in UTF-8. */
    protected String encodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Only reached if UTF-8 were unsupported, which the Java platform does not allow.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void deliver(Runnable runnable) {
        if (mainDo) {
            // The callback is posted to the main looper and runs after this pool task has
            // returned.
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            // The callback runs at once on the pool thread, so it must not touch views.
            runnable.run();
        }
    }

    private static void putAll(Map<String, String> target, Map<String, ?> source) {
        if (source == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private static String readText(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails, and the IOException still reaches
            // enqueue's catch.
            is.close();
        }
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        // The values of a repeated header are joined in order: ["a", "b"] gives "a, b".
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
