/*
 * Returns MMKV's default store on each call; RequestHandler keeps cached replies and their write
 * times there.
 */
package com.dl.schedule.http;

import com.tencent.mmkv.MMKV;

/**
 * 请求缓存存储：RequestHandler 读写它，登录时清空。
 */
public final class HttpCacheManager {

    private HttpCacheManager() {
    }

    public static MMKV getMmkv() {
        return MMKV.defaultMMKV();
    }
}
