/*
 * Fetches the splash-screen ad through its own OkHttp client, which inherits the shared client's
 * setup but shortens every timeout.
 */
package com.dl.schedule.http.api;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * desc：获取开屏广告
 */
public class GetOpenScreenAdApi implements IRequestApi, IRequestClient {


    @Override
    public OkHttpClient getOkHttpClient() {
        // newBuilder starts from the shared client's configuration, so only the three timeouts
        // below differ. A new client is built on each call.
        OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
        final long mTimeOut = 2000;//本请求的超时时间
        builder.readTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        builder.writeTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        builder.connectTimeout(mTimeOut, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    public String getApi() {
        return "/App/GetOpenScreenAd";
    }
}
