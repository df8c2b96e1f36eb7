package com.hjq.http.config;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's IRequestClient (library not served): a request class that implements it
 * is sent with its own OkHttp client instead of the global one.
 */
public interface IRequestClient {

    OkHttpClient getOkHttpClient();
}
