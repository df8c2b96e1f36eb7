/*
 * Gson fills success, message and a data list. success is a Boolean, so it is null when absent,
 * and RequestHandler treats any value but true as failure.
 */
package com.dl.schedule.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 列表响应外壳：与 BaseResponse&lt;List&lt;T&gt;&gt; 同一 JSON，data 为数组。
 */
public class BaseListResponse<T> {

    @SerializedName("success")
    private Boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<T> data;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
