package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's HttpHeaders (library not served): the headers handed to a request
 * interceptor. No interceptor here reads or changes them, so it holds none.
 */
public final class HttpHeaders {
}
