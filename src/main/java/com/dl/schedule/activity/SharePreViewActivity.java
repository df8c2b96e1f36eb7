/*
 * Shows the share page through the inherited web view and keeps the incoming title, or falls back
 * to a default one. It also puts a text label on the right of the title bar, and clicking it sends
 * the loaded link out as a share intent.
 */
package com.dl.schedule.activity;

import android.view.View;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * 排班表分享页：加载 extra "url" 的分享页（没有 "title" 时标题为“排班表分享”），
 * 标题栏右边的“分享”把这个链接分享出去。
 */
public class SharePreViewActivity extends WebViewActivity {

    @Override
    protected void initView() {
        super.initView();
        // super.initView() has already applied the "title" extra, so this only replaces it when
        // that extra is null or empty.
        if (StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle("排班表分享");
        }
        setRightTitle("分享");
    }

    @Override
    public void onRightClick(View view) {
        // url is the "url" extra that WebViewActivity.initView stores; the link is shared as plain
        // text, not the page contents.
        startActivity(IntentUtils.getShareTextIntent(url));
    }
}
