package com.quadania.mobileappsdk.http.httpservice.response;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a request got back: the HTTP status code, the reason phrase, the body as text and the
 * response headers. Header names are looked up ignoring case, as HTTP defines them; the values of
 * a repeated header are joined by ", ".
 */
public class ZTHttpBaseBean {
    public int errorCode;
    public String errorMsg;
    public String rawResponse;
    public Map<String, String> rawHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
}
