package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A POST request: the parameters go in the body, form-encoded
 * (application/x-www-form-urlencoded, UTF-8).
 */
public class ZTPostBuilder extends ZTRequestBuilder {

    @Override
    protected String requestUrl() {
        return url;
    }

    @Override
    protected void writeRequest(HttpURLConnection conn) throws IOException {
        byte[] body = encodedParams().getBytes("UTF-8");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
    }
}
