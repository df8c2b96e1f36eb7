package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's IRequestServer (library not served): the base host request paths are
 * appended to.
 */
public interface IRequestServer {

    String getHost();
}
