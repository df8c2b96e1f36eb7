package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/**
 * Stand-in for EasyHttp's IRequestType (library not served): the body type of a POST
 * (form when a request class does not implement it).
 */
public interface IRequestType {

    BodyType getBodyType();
}
