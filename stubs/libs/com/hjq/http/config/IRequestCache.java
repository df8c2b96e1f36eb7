package com.hjq.http.config;

import com.hjq.http.model.CacheMode;

/**
 * Stand-in for EasyHttp's IRequestCache (library not served): how a request uses the handler's
 * cache and how long (ms) a cached reply stays valid.
 */
public interface IRequestCache {

    CacheMode getCacheMode();

    long getCacheTime();
}
