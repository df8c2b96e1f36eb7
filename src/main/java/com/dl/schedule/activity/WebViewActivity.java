/*
 * Hosts a single WebView with JavaScript and DOM storage turned on, loads the "url" extra and
 * takes its title from "title". Subclasses change what is shown by overriding load(), which
 * initData calls. They reuse the protected wbMain and url fields that initView fills, so load()
 * depends on initView having run first. The back key steps back through the page history before it
 * closes the screen.
 */
package com.dl.schedule.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;

/**
 * 网页界面：标题取 extra "title"，加载 extra "url"。网页里的链接在本界面打开，返回键先回退网页。
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Null until initView finds it in the layout.
     */
    protected WebView wbMain;
    protected String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        setTitle(getIntent().getStringExtra("title"));
        wbMain = findViewById(R.id.wb_main);
        wbMain.getSettings().setJavaScriptEnabled(true);
        wbMain.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        wbMain.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        load();
    }

    /**
     * 加载网页
     */
    protected void load() {
        wbMain.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the activity and closes it only when the page history is empty.
        if (wbMain.canGoBack()) {
            wbMain.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
