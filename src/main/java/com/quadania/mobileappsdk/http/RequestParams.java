package com.quadania.mobileappsdk.http;

import java.util.LinkedHashMap;

/**
 * Request parameters, name to value, in the order they were put; a builder's addParams takes
 * them like any map.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
