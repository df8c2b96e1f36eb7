package com.dl.schedule.http;

import com.hjq.http.config.IRequestServer;

/**
 * 正式地址
 */
public class MyRequestServer implements IRequestServer {

    @Override
    public String getHost() {

        // Production base host. Request API paths are resolved against it.
        return "https://app.example/api/";
    }
}
