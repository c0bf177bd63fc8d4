package com.quadania.mobileappsdk.http.okhttp3;

/**
 * The HTTP response a request got: its status code and reason phrase. The body and headers are in
 * the ZTHttpBaseBean delivered with it.
 */
public class Response {
    private final int code;
    private final String message;

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
