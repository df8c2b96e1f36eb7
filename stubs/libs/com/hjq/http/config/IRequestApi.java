package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's IRequestApi (library not served): a request class names its path,
 * resolved against the server host; its non-static fields are the request parameters.
 */
public interface IRequestApi {

    /** 请求路径 */
    String getApi();
}
