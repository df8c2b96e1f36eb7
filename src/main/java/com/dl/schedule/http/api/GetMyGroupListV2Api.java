/*
 * Requests Team/GetMyTeamListV2 with caching configured through IRequestCache.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestCache;
import com.hjq.http.model.CacheMode;

/**
 * desc：获得我的群组列表(支持缓存的)
 */
public class GetMyGroupListV2Api implements IRequestApi, IRequestCache {

    @Override
    public CacheMode getCacheMode() {
        // USE_CACHE_AFTER_FAILURE falls back to a cached response only when the network request
        // fails.
        return CacheMode.USE_CACHE_AFTER_FAILURE;
    }

    @Override
    public String getApi() {
        return "/Team/GetMyTeamListV2";
    }

    @Override
    public long getCacheTime() {
        /// 缓存1小时
        return 3600000;
    }
}
