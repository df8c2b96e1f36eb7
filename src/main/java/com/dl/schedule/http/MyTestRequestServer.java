/*
 * Supplies the test server base address that request paths are resolved against.
 */
package com.dl.schedule.http;

import com.hjq.http.config.IRequestServer;

/**
 * 测试地址
 */
public class MyTestRequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "https://test.app.example/api/";
    }
}
