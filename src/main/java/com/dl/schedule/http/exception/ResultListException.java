/*
 * Same role as ResultException but for list responses: an HttpException that holds the
 * BaseListResponse returned by getHttpData. Either constructor stores the response as given, and
 * the second also keeps the underlying cause.
 */
package com.dl.schedule.http.exception;

import com.dl.schedule.http.BaseListResponse;
import com.hjq.http.exception.HttpException;

public final class ResultListException extends HttpException {

    /** 原始数据对象 */
    private final BaseListResponse<?> mData;

    public ResultListException(String message, BaseListResponse<?> data) {
        super(message);
        mData = data;
    }

    public ResultListException(String message, Throwable throwable, BaseListResponse<?> data) {
        super(message, throwable);
        mData = data;
    }

    /**
     * 获取原始数据对象
     */
    public BaseListResponse<?> getHttpData() {
        return mData;
    }
}
