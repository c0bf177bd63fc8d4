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
        // Not in streaming mode: the connection then keeps the body of a 401 answer (a streamed
        // request drops it), and the callers read the server's "detail" from it.
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
        } finally {
            os.close();
        }
    }
}
