/*
 * Shows a team or personal report page in a WebView and exports the report for a date range chosen
 * on the page. Page addresses join a base URL with a query of token, team id, app and device
 * details. They are reloaded when the shared view model publishes group info, or when the fragment
 * is shown again, at most once per two seconds. A needReload flag set by those loaders makes the
 * page-finished callback reload once more. Export reads both times from page JavaScript, checks
 * them and the stored token, then posts a team or member request and shows the returned link.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.ExportMemberFormApi;
import com.dl.schedule.http.api.ExportTeamFormApi;
import com.dl.schedule.utils.MyJavascriptInterface;
import com.dl.schedule.utils.YykTimeUtils;
import com.dl.schedule.viewModel.GroupMainViewModel;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.FormExportDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.Date;

public class GroupFormsFragment extends BaseFragment {

    private View vTop;
    private LinearLayout llGroupTop;
    private LinearLayout llGroup;
    private DrawableTextView tvGroupName;
    private TextView tvExport;
    private WebView wvForms;
    private MyJavascriptInterface javascriptInterface;
    /**
     * Hold the export range read from the page; empty until the export button is first tapped and
     * overwritten on every tap.
     */
    private String startTime = "", endTime = "";
    /**
     * Computed once when the fragment is constructed. startDate and endDate must stay declared
     * above the two form URLs below, because field initializers run in order and those URLs format
     * them in.
     */
    Date date = TimeUtils.millis2Date(TimeUtils.getNowMills());
    String startDate = YykTimeUtils.getMinMonthDate(date);
    String endDate = YykTimeUtils.getMaxMonthDate(date);
    /**
     * Base addresses end with '?' so configUrl can append its query directly; teamStatisticsUrl
     * also supplies the scheme and host that isReportUrl treats as in-app.
     */
    private String teamStatisticsUrl = "https://app-host.example/h5_report/#/team?";
    private String myStatisticsUrl = "https://app-host.example/h5_report/#/myself?";
    private String teamFormUrl = String.format("https://app-host.example/h5_report/#/preview-app?startDate=%s&endDate=%s&", startDate, endDate);
    private String userFormUrl = String.format("https://app-host.example/h5_report/#/preview-self/?startDate=%s&endDate=%s&", startDate, endDate);
    /**
     * Team id sent in export requests and URL queries; taken first from the arguments, then
     * replaced by each non-null group info from the view model.
     */
    private String data_id;
    private GroupMainViewModel groupMainViewModel;
    private String shareUrl;

    /**
     * Stores the id under the team_id argument key that init reads back.
     */
    public static GroupFormsFragment newInstance(String data_id) {
        Bundle args = new Bundle();
        args.putString("team_id", data_id);
        GroupFormsFragment fragment = new GroupFormsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            data_id = getArguments().getString("team_id");
        }
        // Scoped to the activity, so this fragment shares the instance, and its group info, with
        // anything else using the same activity scope.
        groupMainViewModel = new ViewModelProvider(getActivity()).get(GroupMainViewModel.class);
        // Persists the flag that every later load and export reads to choose between team and
        // personal pages and requests.
        SPStaticUtils.put("isGroup", true);
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_forms;
    }

    @Override
    public void initView() {
        vTop = findViewById(R.id.v_top);
        llGroupTop = (LinearLayout) findViewById(R.id.ll_group_top);
        llGroup = (LinearLayout) findViewById(R.id.ll_group);
        tvGroupName = (DrawableTextView) findViewById(R.id.tv_group_name);
        tvExport = (TextView) findViewById(R.id.tv_export);
        wvForms = (WebView) findViewById(R.id.wv_forms);
        // Created here but only attached to the WebView in initData, so initView must run before
        // initData.
        javascriptInterface = new MyJavascriptInterface(getActivity());

        tvExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evaluateJavascript is asynchronous and returns the result JSON-encoded, so
                // strings arrive wrapped in quotes. The end time is requested only inside the
                // start-time callback, so both values are set before validation.
                wvForms.evaluateJavascript("javascript:getStartTime()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Strips the JSON quotes, e.g. the returned text "abc" including its
                        // quotes becomes abc.
                        startTime = value.replace("\"", "");
                        wvForms.evaluateJavascript("javascript:getEndTime()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                endTime = value.replace("\"", "");
                                // Checks run only after both values arrive; any failure shows a
                                // toast and sends no request.
                                if (StringUtils.isEmpty(startTime)) {
                                    ToastUtils.show("请选择导出开始时间");
                                    return;
                                }
                                if (StringUtils.isEmpty(endTime)) {
                                    ToastUtils.show("请选择导出结束时间");
                                    return;
                                }
                                // A stored token counts as logged in; its value is not checked
                                // here.
                                if (SPStaticUtils.contains("token")) {
                                    if (SPStaticUtils.getBoolean("isGroup")) {
                                        exportTeam();
                                    } else {
                                        exportMember();
                                    }
                                } else {
                                    ToastUtils.show("请先登录");
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        // JavaScript must be enabled for the getStartTime and getEndTime calls and for the
        // injected bridge to work.
        wvForms.getSettings().setJavaScriptEnabled(true);
        wvForms.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvForms.getSettings().setDomStorageEnabled(false);
        // Bypasses the HTTP cache so each load fetches the report again.
        wvForms.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置自定义的UA
        wvForms.getSettings().setUserAgentString("android_app");
        // Page scripts reach the bridge object under the name injectedObject.
        wvForms.addJavascriptInterface(javascriptInterface, "injectedObject");
        wvForms.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //这个是当你点击webview页面上的超链接时让他自动跳转到想去的界面,
                super.shouldOverrideUrlLoading(view, url);
                // Returning false lets the WebView load the URL itself; returning true means the
                // app has handled it.
                if (url == null) {
                    return false;
                }
                try {
                    // Links with the app's own scheme go to an ACTION_VIEW intent; if starting it
                    // throws, false hands the link back to the WebView.
                    if (url.startsWith("dl-schedule://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Links on another scheme or host go to an external app, and true is returned even
                // when no app can open them, so they never load in this WebView.
                if (!isReportUrl(url)) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // no app can open this link
                    }
                    return true;
                }
                // Same-host links are loaded explicitly, e.g. a link to another page on the report
                // host stays here, while one on a different host goes outside.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reloads once after a load started by the observer or onHiddenChanged; clearing
                // the flag keeps the reload's own page-finished call from reloading again.
                if (needReload) {
                    wvForms.reload();
                    needReload = false;
                }

            }
        });
        // This first load carries no token or device query; configUrl adds those when group info
        // arrives or the fragment is shown again.
        if (SPStaticUtils.getBoolean("isGroup")) {
            wvForms.loadUrl(teamStatisticsUrl);
        } else {
            //显示个人的报表预览
            wvForms.loadUrl(myStatisticsUrl);
        }

        // Registered after the initial load, so group info already held by the view model replaces
        // that load with a configured URL once the fragment is active.
        initObs();
    }

    /**
     * Compares only scheme and host, case-insensitively, against the team base URL; path, port and
     * query are ignored. For example, any page on the report host matches, and a URL with no
     * scheme or host never matches.
     */
    private boolean isReportUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(teamStatisticsUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    private void initObs() {
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        groupMainViewModel.getGroupInfo().observe(this, new Observer<GroupManageListBean>() {
            @Override
            public void onChanged(GroupManageListBean groupInfo) {
                if (groupInfo != null) {
                    // Updates data_id before configUrl runs, so the new team id goes into the
                    // query and into later exports.
                    data_id = groupInfo.getTeamId();
                    if (SPStaticUtils.getBoolean("isGroup")) {
                        wvForms.loadUrl(configUrl(teamStatisticsUrl));
                    } else {
                        wvForms.loadUrl(configUrl(myStatisticsUrl));
                    }
                    needReload = true;
                }
            }
        });
    }
    /**
     * Set by every configured load and cleared by onPageFinished.
     */
    private boolean needReload = false;

    @BusUtils.Bus(tag = "need_change_form")
    public void changeForms() {
    }

    /**
     * Starting at -1 makes the first show via onHiddenChanged always reload, since the elapsed
     * time is far above 2000 ms.
     */
    private long lasttime = -1;

    //    导出成员 我的
    public void exportMember() {
        // Posts with this fragment as lifecycle owner. On success a non-null data field is shown
        // as the download link in an export dialog; otherwise nothing is shown.
        EasyHttp.post(this)
                .api(new ExportMemberFormApi()
                        .setStartYearMonth(startTime)
                        .setEndYearMonth(endTime)
                        .setData_id(data_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getData() != null) {
                            new XPopup.Builder(getMContext())
                                    .asCustom(new FormExportDialog(getMContext(), "导出成功，您可以选择复制链接或去浏览器下载", result.getData().toString()))
                                    .show();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }

    //导出团队
    public void exportTeam() {
        // Unlike the member export, the dialog here also requires the response success flag; the
        // id goes out as the team id.
        EasyHttp.post(this)
                .api(new ExportTeamFormApi()
                        .setStartYearMonth(startTime)
                        .setEndYearMonth(endTime)
                        .setTeam_id(data_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getSuccess() && result.getData() != null) {
                            new XPopup.Builder(getMContext())
                                    .asCustom(new FormExportDialog(getMContext(), "导出成功，您可以选择复制链接或去浏览器下载", result.getData().toString()))
                                    .show();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering lets the bus deliver need_change_form events to changeForms.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Appends the query to a base already ending in '?', and data_id fills both dataid and
     * team_id. For example, a base ending in #/team? with token abc and id 7 becomes
     * #/team?token=abc&dataid=7&team_id=7&, followed by the app version, a millisecond timestamp
     * and the device fields.
     */
    public String configUrl(String url) {
        return String.format("%stoken=%s&dataid=%s&team_id=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s",
                url, SPStaticUtils.getString("token"), data_id, data_id, AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(),
                TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(),
                DeviceUtils.getSDKVersionCode(), "android");
    }

    public void shareClick(String url) {
        // Opens the system share chooser with the text; the toast is shown right after the intent
        // is started.
        startActivity(IntentUtils.getShareTextIntent(url));
        ToastUtils.show("分享成功");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the status bar styling each time the fragment becomes visible, with vTop
            // as the title bar.
            ImmersionBar.with(this)
                    .titleBar(vTop)
                    .transparentStatusBar()
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
            // reload the report at most once every two seconds
            long currenttime = TimeUtils.getNowMills();
            // Throttles reloads. A show at 10000 ms after a reload at 9000 ms gives 1000, below
            // 2000, so the page is kept. A show at 11500 ms reloads, and lasttime becomes 11500.
            if (currenttime - lasttime >= 2000) {
                if (SPStaticUtils.getBoolean("isGroup")) {
                    wvForms.loadUrl(configUrl(teamStatisticsUrl));
                } else {
                    wvForms.loadUrl(configUrl(myStatisticsUrl));
                }
                needReload = true;
                lasttime = currenttime;
            }
        }
    }
}
