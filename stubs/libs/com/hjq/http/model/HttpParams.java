package com.hjq.http.model;

import java.util.Map;

/**
 * Stand-in for EasyHttp's HttpParams (library not served): the parameters of one request.
 */
public final class HttpParams {

    private final Map<String, Object> mParams;

    public HttpParams(Map<String, Object> params) {
        mParams = params;
    }

    public void put(String key, Object value) {
        mParams.put(key, value);
    }
}
