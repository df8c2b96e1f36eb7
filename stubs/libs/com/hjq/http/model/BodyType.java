package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's BodyType (library not served): form (default) or JSON body.
 */
public enum BodyType {
    FORM,
    JSON
}
