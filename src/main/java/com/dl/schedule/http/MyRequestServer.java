package com.dl.schedule.http;

import com.hjq.http.config.IRequestServer;

/**
 * 正式地址
 */
public class MyRequestServer implements IRequestServer {

    @Override
    public String getHost() {

        // Production base host (the system property schedule.api.host overrides it). Request API
        // paths are resolved against it.
        return System.getProperty("schedule.api.host", "https://app.example/api/");
    }
}
