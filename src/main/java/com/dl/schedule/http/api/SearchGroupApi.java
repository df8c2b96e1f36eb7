/*
 * Searches teams by keyword, which getApi URL-encodes into the query string of the path.
 */
package com.dl.schedule.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述: 搜索拼班
 **/
public class SearchGroupApi implements IRequestApi {

    public String keyword;

    @Override
    public String getApi() {
        // 关键字需编码后再拼入查询串
        String encodedKeyword = keyword;
        // A null keyword is left as is, so String.format writes the text null and the path ends in
        // keyword=null.
        if (keyword != null) {
            try {
                // For example "a b&c" becomes "a+b%26c", so spaces and ampersands cannot break the
                // query.
                encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return String.format("Team/GetTeamListByKeyword?keyword=%s", encodedKeyword);
    }

    public SearchGroupApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
