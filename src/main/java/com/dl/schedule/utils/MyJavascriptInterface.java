/*
 * Bridge object a WebView exposes to page JavaScript; its annotated method lets the page hand text
 * to the held activity for sharing.
 */
package com.dl.schedule.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.IntentUtils;
import com.hjq.toast.ToastUtils;

public class MyJavascriptInterface {
    private Activity activity;

    public MyJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void shareClick(String content) {
        Intent shareTextIntent = IntentUtils.getShareTextIntent(content);
        activity.startActivity(shareTextIntent);
        // Shown as soon as the share intent is started, before the user picks a target or finishes
        // sharing.
        ToastUtils.show("分享成功");
    }
}
