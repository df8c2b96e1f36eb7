/*
 * Replaces the parent's plain GET load with a POST to the same "url" extra. The form body carries
 * the signed-in user's nickname, avatar and id, read from shared preferences.
 */
package com.dl.schedule.activity;

import android.net.Uri;

import com.blankj.utilcode.util.SPStaticUtils;

import java.nio.charset.StandardCharsets;

/**
 * 意见反馈（兔小巢）界面：打开反馈页时把当前用户的昵称、头像和 id 一起 POST 过去，
 * 反馈就能对应到用户。extra 同 WebViewActivity（"url"、"title"）。
 */
public class SuggestWebViewActivity extends WebViewActivity {

    @Override
    protected void load() {
        // Each value goes through Uri.encode so that characters such as & or = in a nickname
        // cannot split the form body into extra fields.
        String data = "nickname=" + Uri.encode(SPStaticUtils.getString("nick_name"))
                + "&avatar=" + Uri.encode(SPStaticUtils.getString("avatar"))
                + "&openid=" + Uri.encode(SPStaticUtils.getString("user_id"));
        // load() is called from WebViewActivity.initData and uses the wbMain and url fields that
        // initView fills in.
        wbMain.postUrl(url, data.getBytes(StandardCharsets.UTF_8));
    }
}
