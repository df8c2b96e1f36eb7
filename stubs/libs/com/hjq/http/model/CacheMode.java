package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's CacheMode (library not served).
 */
public enum CacheMode {
    /** 不使用缓存 */
    DEFAULT,
    /** 先请求网络，失败后再读取缓存 */
    USE_CACHE_AFTER_FAILURE
}
