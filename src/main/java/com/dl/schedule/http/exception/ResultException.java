/*
 * Wraps a failed request as an HttpException that also carries the parsed BaseResponse, so a
 * handler can read the whole server payload through getHttpData and not just the message.
 */
package com.dl.schedule.http.exception;

import com.dl.schedule.http.BaseResponse;
import com.hjq.http.exception.HttpException;

public final class ResultException extends HttpException {

    /** 原始数据对象 */
    private final BaseResponse<?> mData;

    public ResultException(String message, BaseResponse<?> data) {
        super(message);
        mData = data;
    }

    public ResultException(String message, Throwable throwable, BaseResponse<?> data) {
        super(message, throwable);
        mData = data;
    }

    /**
     * 获取原始数据对象
     */
    public BaseResponse<?> getHttpData() {
        return mData;
    }
}
