/*
 * Declares a parameterless EasyHttp request whose path comes from getApi.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class GetUserCensusFormsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "";
    }
}
