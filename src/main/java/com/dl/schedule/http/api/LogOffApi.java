/*
 * Carries no parameters; getApi alone names the Users/CloseAccount endpoint for the
 * account-closing request.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * des : 申请注销
 */
public class LogOffApi implements IRequestApi {
    @Override
    public String getApi() {
        return "Users/CloseAccount";
    }
}
