/*
 * Finds a team by keyword, URL-encoding the keyword into the query string that getApi returns.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * desc：获取群组详情
 */
public class GetGroupDetailsApi implements IRequestApi {

    public String keyword;
    @Override
    public String getApi() {
        // keyword is read at call time and placed into the query string URL-encoded.
        return String.format("Team/GetTeamByKeyword?keyword=%s",encode(keyword));
    }

    /**
     * Null input gives null, so the query then reads keyword=null; otherwise form encoding turns
     * "a b&c" into "a+b%26c". UTF-8 is a charset every Java platform must support, so the catch
     * fallback is not reached in practice.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    public GetGroupDetailsApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
