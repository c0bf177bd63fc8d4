/*
 * Makes a GET request by appending the encoded parameters to the URL's query string and sending no
 * body.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * A GET request: the parameters go into the query string.
 */
public class ZTGetBuilder extends ZTRequestBuilder {

    @Override
    protected String requestUrl() {
        String query = encodedParams();
        if (query.isEmpty()) {
            return url;
        }
        // An existing query is extended: "/u?a=1" with b=2 gives "/u?a=1&b=2", and "/u" gives
        // "/u?b=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    @Override
    protected void writeRequest(HttpURLConnection conn) throws ProtocolException {
        conn.setRequestMethod("GET");
    }
}
