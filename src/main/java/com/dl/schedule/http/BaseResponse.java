/*
 * Generic envelope whose data Gson builds from the type argument; success is boxed and null when
 * absent, which RequestHandler counts as failure.
 */
package com.dl.schedule.http;

import com.google.gson.annotations.SerializedName;

/**
 * 统一的响应外壳：{"success":true,"message":"...","data":...}
 */
public class BaseResponse<T> {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
