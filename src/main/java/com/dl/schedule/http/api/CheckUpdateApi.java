/*
 * Parameterless request for the App/Upgrade path, carrying no fields.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

public class CheckUpdateApi implements IRequestApi {
    @Override
    public String getApi() {
        return "App/Upgrade";
    }
}
