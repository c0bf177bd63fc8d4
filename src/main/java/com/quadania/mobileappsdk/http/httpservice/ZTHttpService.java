package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;

import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's HTTP client, on the platform's HttpURLConnection: get() and post() start a request,
 * whose enqueue runs it off the main thread. HTTPS uses the platform's default trust unless
 * initZtHttpClient was given another socket factory.
 */
public class ZTHttpService {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static volatile SSLSocketFactory sslSocketFactory;

    /**
     * @param factory the socket factory for HTTPS connections, or null for the platform's default
     * @param application not needed by this client: the platform's connections need no context
     */
    public static void initZtHttpClient(SSLSocketFactory factory, Application application) {
        sslSocketFactory = factory;
    }

    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    /** A connection to url with the client's timeouts and HTTPS settings. */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }
        return conn;
    }
}
