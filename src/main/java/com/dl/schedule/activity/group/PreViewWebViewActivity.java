/*
 * Shows the page from the "url" extra in a WebView, adding query parameters and a script bridge.
 * Links to the same host stay in the WebView, and other links are handed to outside apps. The
 * right title button asks the page's shares() script for a share link, which is loaded only if it
 * is on that same host. onPageFinished switches the title and hides the button while the share
 * page is showing. Back, from the title bar or the system button, steps through WebView history
 * before closing the activity.
 */
package com.dl.schedule.activity.group;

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
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.utils.MyJavascriptInterface;
import com.hjq.bar.OnTitleBarListener;

public class PreViewWebViewActivity extends BaseActivity {

    private WebView wbMain;
    private LinearLayout llMian;
    private String url;
    private String title;
    private String shareUrl;
    /**
     * Exposed to page script under the name "injectedObject" once initView adds it.
     */
    private MyJavascriptInterface javascriptInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        setRightTitle("分享");
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        llMian = findViewById(R.id.ll_mian);
        wbMain = findViewById(R.id.wb_main);
        javascriptInterface = new MyJavascriptInterface(this);

        wbMain.getSettings().setJavaScriptEnabled(true);

        wbMain.getSettings().setDomStorageEnabled(false);

        // LOAD_NO_CACHE ignores cached copies, so every load goes to the network.
        wbMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replaces the default user agent entirely instead of appending to it.
        wbMain.getSettings().setUserAgentString("android_app");
        wbMain.addJavascriptInterface(javascriptInterface, "injectedObject");
        wbMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null link is left for the WebView to handle itself.
                if (url == null) return false;
                try {
                    if (url.startsWith("dl-schedule://")) {//自定义的scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }

                String pageHost = PreViewWebViewActivity.this.url == null ? null : Uri.parse(PreViewWebViewActivity.this.url).getHost();
                if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    // Returns true even when no app could open the link, so the WebView itself
                    // never moves to another host.
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The share page clears the right title, which hides the share button while that
                // page is showing.
                if (url.contains("https://app.example/h5_report/#/share")) {
                    getTitleBar().setRightTitle("");
                    setTitle("排班表分享");
                } else {
                    getTitleBar().setRightTitle("分享");
                    setTitle("排班表预览");
                }
                super.onPageFinished(view, url);
            }
        });
        // Parameters are joined with "&", so the url extra is expected to already carry a query
        // string. The stored token, app version name and code, current time in milliseconds and
        // device details are appended after it.
        wbMain.loadUrl(String.format("%s&token=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s",
                url, SPStaticUtils.getString("token"), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(),
                TimeUtils.getNowMills(), "2134", "android",
                DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"
        ));
        wbMain.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any browsable app as a view intent; if no app can take
                // it, the exception is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        setTitle(title);
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                if (wbMain.canGoBack()) {
                    wbMain.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                wbMain.evaluateJavascript("javascript:shares()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript returns its result as a JSON value, so a
                                // returned string arrives wrapped in quotes. Removing every double
                                // quote leaves the bare link.
                                shareUrl = value.replace("\"", "");
                                String pageHost = url == null ? null : Uri.parse(url).getHost();
                                // A share link on another host, or any link when the launch url is
                                // null, is dropped without a message.
                                if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(shareUrl).getHost())) {
                                    return;
                                }
                                // The share link gets the same appended parameters as the first
                                // load, so it also needs an existing query string.
                                wbMain.loadUrl(String.format("%s&token=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s",
                                        shareUrl, SPStaticUtils.getString("token"), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(),
                                        TimeUtils.getNowMills(), "2134", "android",
                                        DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"
                                ));
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {

    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String _title) {
            super.onReceivedTitle(view, _title);
        }
    };

    @Override
    public void onBackPressed() {
        if (wbMain.canGoBack()) {
            wbMain.goBack();
        } else {
            finish();
        }
    }
}
