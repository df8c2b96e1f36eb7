/*
 * A plain HttpException subtype holding the server's message, so callers can tell this case apart
 * by its type.
 */
package com.dl.schedule.http.exception;

import com.hjq.http.exception.HttpException;

/**
 * 服务器答复该功能仅限 VIP 使用；界面据此弹出 VipTipsDialog。
 */
public final class PermissionException extends HttpException {

    public PermissionException(String message) {
        super(message);
    }
}
