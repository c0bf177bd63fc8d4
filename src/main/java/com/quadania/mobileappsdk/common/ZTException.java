package com.quadania.mobileappsdk.common;

/**
 * The texts the SDK shows or reports for a failure, one per kind of exception, and the text of a
 * refused server request.
 */
public class ZTException {
    public static final String ConnectException = "Network unavailable, please check your connection";
    public static final String SocketTimeoutException = "Network timed out, please try again";
    public static final String SocketException = "Network connection interrupted, please try again";
    public static final String UnknownHostException = "Server not reachable, please check your connection";
    public static final String IOException = "Network error, please try again";
    public static final String NullPointerException = "Data error (null)";
    public static final String ClassCastException = "Data error (type)";
    public static final String IllegalArgumentException = "Data error (argument)";
    public static final String SecurityException = "Permission denied";
    public static final String UnsupportedOperationException = "Operation not supported";
    public static final String RuntimeException = "Unknown error, please try again";
    public static final String JSONException = "Data parsing error";
    public static final String SuccessJSONException = "Unexpected server response";

    /** The server's own text when it gave one, else a general text with the HTTP code. */
    public static String ServerFail(String detail, int httpCode) {
        if (detail != null && detail.length() > 0) {
            return detail;
        }
        return "Server error (" + httpCode + ")";
    }

    /** The general text for a failed check, to which callers add their own code. */
    public static String getExceptionStr() {
        return "Verification failed";
    }
}
