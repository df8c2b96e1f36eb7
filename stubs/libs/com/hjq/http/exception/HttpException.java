package com.hjq.http.exception;

/**
 * Stand-in for EasyHttp's HttpException (library not served): a request failure whose message is
 * shown to the user.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
