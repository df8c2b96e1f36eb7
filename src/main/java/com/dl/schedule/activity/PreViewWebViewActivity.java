/*
 * Loads the page named by the intent extras "url" and "title" into a WebView with JavaScript on
 * and a bridge object attached. Token, app version, device and timestamp parameters are appended
 * to the load. Links sharing the starting url's scheme, host and port stay inside the WebView; the
 * app's custom scheme, other origins and downloads are handed to the system. The share button runs
 * the page's shares() function and loads the returned address only if it has the same origin. Back
 * steps through the web history before closing the screen.
 */
package com.dl.schedule.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.utils.MyJavascriptInterface;
import com.hjq.bar.OnTitleBarListener;

public class PreViewWebViewActivity extends BaseActivity {

    private WebView wbMain;
    private LinearLayout llMian;

    /**
     * Bridge object exposed to page scripts; shareUrl keeps the last address returned by shares()
     * with its quotes removed.
     */
    private MyJavascriptInterface javascriptInterface;
    private String title;
    private String url;
    private String shareUrl;
    /**
     * 设置WebChrome
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "WrongThread"})
    @Override
    public void initView() {
        Intent intent = getIntent();

        setRightTitle("分享");

        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        llMian = findViewById(R.id.ll_mian);
        wbMain = findViewById(R.id.wb_main);

        javascriptInterface = new MyJavascriptInterface(this);
        // 启用javascript
        wbMain.getSettings().setJavaScriptEnabled(true);
        //关闭DOM storage API功能
        wbMain.getSettings().setDomStorageEnabled(false);
        //设置缓存模式(不使用缓存，只从网络获取)
        wbMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replaces the whole default user-agent with this fixed string, so servers see only this
        // value.
        wbMain.getSettings().setUserAgentString("android_app");

        // Page scripts reach the bridge's exposed methods through the global name injectedObject.
        wbMain.addJavascriptInterface(javascriptInterface, "injectedObject");
        wbMain.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                super.shouldOverrideUrlLoading(view, url);

                // A null URL returns false, so the WebView handles it itself.
                if (url == null) {
                    return false;
                }

                try {
                    if (url.startsWith("dl-schedule://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Links whose scheme, host or port differ from the starting url open in an outside
                // app. If no app can handle them the error is only logged, and since true is
                // returned the WebView stays on the current page.
                if (!isSameOrigin(url)) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.e(e);
                    }
                    return true;
                }
                // Same-origin links are loaded explicitly and true is returned, so navigation
                // stays in this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When the finished URL contains the share-page address, the share button is
                // cleared and the title changed. Any other page restores the button and the
                // preview title.
                if (url.contains("https://portal.example/h5_report/#/share")) {
                    getTitleBar().setRightTitle("");
                    setTitle("排班表分享");
                } else {
                    getTitleBar().setRightTitle("分享");
                    setTitle("排班表预览");
                }
                super.onPageFinished(view, url);
            }
        });

        //url为你要加载的网页url
        wbMain.loadUrl(String.format("%s&token=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s", url, SPStaticUtils.getString("token"), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), TimeUtils.getNowMills(), "2134", "android",
                DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"));

        //处理下载事件
        wbMain.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved by the WebView; the URL goes to a browsable activity,
                // and a missing handler is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e);
                }
            }
        });

        setTitle(title);
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // The left title-bar button mirrors onBackPressed: it goes back in web history
                // first and closes the screen only when there is none.
                if (wbMain.canGoBack()) {
                    wbMain.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // evaluateJavascript returns the result JSON-encoded, so a returned string arrives
                // wrapped in double quotes, which the replace strips.
                wbMain.evaluateJavascript("javascript:shares()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        shareUrl = value.replace("\"", "");

                        LogUtils.e(shareUrl);
                        // Only a share address with the same scheme, host and port as the starting
                        // url is loaded. If the page returns nothing, the value is the text null,
                        // which parses with no scheme and is rejected here.
                        if (!isSameOrigin(shareUrl)) {
                            return;
                        }
                        //加载页面返回的分享地址
                        wbMain.loadUrl(String.format("%s&token=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s",
                                shareUrl, SPStaticUtils.getString("token"),
                                AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(),
                                TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(),
                                DeviceUtils.getSDKVersionCode(), "android"));
                    }
                });
            }
        });
    }

    @Override
    public void initData() {

    }

    private boolean isSameOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri other = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(other.getHost())
                && base.getPort() == other.getPort();
    }


    @Override
    public void onBackPressed() {
        if (wbMain.canGoBack()) {
            wbMain.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }
}
