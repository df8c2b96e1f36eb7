/*
 * Shows report pages from a web app inside a WebView and switches between a form view and a
 * statistics view, each in a team or a personal variant chosen by the stored "isGroup" flag. Every
 * page the fragment opens itself goes through configUrl, which appends the stored token, the
 * selected data id, and app and device details to a base URL. The text of tvOption doubles as mode
 * state. In form mode its button asks the page's shares() for a link to share; otherwise it reads
 * the chosen start and end times from the page and posts a team or member export request. Reloads
 * on reshowing are limited to one per two seconds, and a load started from a tab or a reshow is
 * followed by one extra reload once the page finishes. The title bar's left button opens a drawer
 * menu that swaps the scheduling fragment or starts other activities.
 */
package com.dl.schedule.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.GroupJoinActivity;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.activity.ScanCodeActivity;
import com.dl.schedule.activity.SharePreViewActivity;
import com.dl.schedule.activity.UserManageActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.ExportMemberFormApi;
import com.dl.schedule.http.api.ExportTeamFormApi;
import com.dl.schedule.utils.MyJavascriptInterface;
import com.dl.schedule.utils.YykTimeUtils;
import com.dl.schedule.widget.FormExportDialog;
import com.dl.schedule.widget.MenuDrawerPopupView;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Date;
import java.util.List;

public class FormsFragment extends BaseFragment {

    private WebView wvForms;
    private TitleBar tbForm;
    private TextView tvForm;
    private TextView tvStatistics;
    private TextView tvOption;
    private MyJavascriptInterface javascriptInterface;
    private String data_id;
    private String startTime = "";
    private String endTime = "";
    /**
     * Captured once, when the fragment object is constructed. startDate and endDate are derived
     * from it by YykTimeUtils and are baked into the two form URLs below, so they do not change
     * while this instance lives.
     */
    Date date = TimeUtils.millis2Date(TimeUtils.getNowMills());
    String startDate =  YykTimeUtils.getMinMonthDate(date);
    String endDate =  YykTimeUtils.getMaxMonthDate(date);
    /**
     * Each base URL ends in '?' or '&', so configUrl can append "token=..." directly with no
     * separator of its own.
     */
    private String teamStatisticsUrl = "https://reports.example/h5_report/#/team?";
    private String myStatisticsUrl = "https://reports.example/h5_report/#/myself?";
    private String teamFormUrl = String.format("https://reports.example/h5_report/#/preview-app?startDate=%s&endDate=%s&", startDate, endDate);
    private String userFormUrl = String.format("https://reports.example/h5_report/#/preview-self/?startDate=%s&endDate=%s&", startDate, endDate);
    /**
     * Holds the last value returned by the page's shares() call, with its quotes removed.
     */
    private String shareUrl;

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_forms;
    }

    @Override
    public void initView() {
        wvForms = findViewById(R.id.wv_forms);
        tbForm  = findViewById(R.id.tb_form);
        tvForm = findViewById(R.id.tv_form);
        tvStatistics = findViewById(R.id.tv_statistics);
        tvOption  = findViewById(R.id.tv_option);

        // initData registers this object on the WebView, so it has to exist before initData runs.
        javascriptInterface = new MyJavascriptInterface(getActivity());

        tvForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped tab and greys the other one. Setting the label to the
                // share text puts the fragment in form mode, which the tvOption handler and
                // onHiddenChanged both read back.
                tvForm.setTextColor(Color.parseColor("#ffffff"));
                tvStatistics.setTextColor(Color.parseColor("#666666"));
                tvOption.setText("分享");
                if (SPStaticUtils.getBoolean("isGroup")){
                    wvForms.loadUrl(configUrl(teamFormUrl));
                } else {
                    wvForms.loadUrl(configUrl(userFormUrl));
                }
                // Makes onPageFinished reload this page once after its first load completes.
                needReload = true;
            }
        });

        tvStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStatistics.setTextColor(Color.parseColor("#ffffff"));
                tvForm.setTextColor(Color.parseColor("#666666"));
                tvOption.setText("导出");
                if (SPStaticUtils.getBoolean("isGroup")){
                    wvForms.loadUrl(configUrl(teamStatisticsUrl));
                }else {
                    wvForms.loadUrl(configUrl(myStatisticsUrl));
                }
                needReload = true;
            }
        });

        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the only mode check: the share label means form mode, and any
                // other text means statistics or export mode.
                if (tvOption.getText().equals("分享")) {
                    if (SPStaticUtils.getBoolean("isGroup")){
                        wvForms.evaluateJavascript("javascript:shares()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                shareUrl = value.replace("\"", "");
                                LogUtils.e(shareUrl);
                                Intent intent = new Intent(getMContext(), SharePreViewActivity.class);
                                intent.putExtra("url", shareUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        wvForms.evaluateJavascript("javascript:shares()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                shareUrl = value.replace("\"","");
                                LogUtils.e(shareUrl);
                                shareClick(shareUrl);
                            }
                        });
                    }
                } else {
                    // The end time is requested only inside the start-time callback, so both
                    // fields are set before validation runs. An export is sent only when both
                    // values are non-empty and a token is stored, and isGroup decides between the
                    // team and member request.
                    wvForms.evaluateJavascript("javascript:getStartTime()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            startTime = value.replace("\"","");
                            wvForms.evaluateJavascript("javascript:getEndTime()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    endTime = value.replace("\"","");
                                    if (StringUtils.isEmpty(startTime)) {
                                        ToastUtils.show("请选择导出开始时间");
                                    } else if (StringUtils.isEmpty(endTime)) {
                                        ToastUtils.show("请选择导出结束时间");
                                    } else {
                                        if (SPStaticUtils.contains("token")) {
                                            if (SPStaticUtils.getBoolean("isGroup")){
                                                exportTeam();
                                            } else {
                                                exportMember();
                                            }
                                        } else {
                                            ToastUtils.show("请先登录");
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Uses "selected_data_id" when it is stored and falls back to the user id otherwise.
        // exports and configUrl both read this value.
        data_id = SPStaticUtils.getString("selected_data_id", SPStaticUtils.getString("user_id"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. data_id is read again because the selection
        // may have changed while the fragment was hidden, and configUrl below uses it.
        if (!hidden) {
            data_id = SPStaticUtils.getString("selected_data_id", SPStaticUtils.getString("user_id"));
            long now = TimeUtils.getNowMills();
            // Because lasttime starts at -1, the first reshow always reloads. After that, a reshow
            // within 2000 ms of the last reload is skipped: with lasttime 10000 and now 11500
            // nothing loads, while now 12000 loads.
            if (now - lasttime>=2000) {
                // Reloads the page that matches the current mode and the isGroup flag, the same
                // choice the tab handlers make.
                if (tvOption.getText().equals("分享")){
                    if (SPStaticUtils.getBoolean("isGroup")){
                        wvForms.loadUrl(configUrl(teamFormUrl));
                    } else {
                        wvForms.loadUrl(configUrl(userFormUrl));
                    }
                }else {
                    if (SPStaticUtils.getBoolean("isGroup")){
                        wvForms.loadUrl(configUrl(teamStatisticsUrl));
                    }else {
                        wvForms.loadUrl(configUrl(myStatisticsUrl));
                    }
                }
                needReload = true;
                lasttime = now;
            }
        }
    }

    /**
     * Time of the last reload from onHiddenChanged, in milliseconds.
     */
    private long lasttime = -1;
    /**
     * Set after each tab or reshow load, and consumed by onPageFinished.
     */
    private boolean needReload = false;
    @Override
    public void initData() {
        // JavaScript must be enabled for shares(), getStartTime(), getEndTime() and the injected
        // object to work.
        wvForms.getSettings().setJavaScriptEnabled(true);
        wvForms.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvForms.getSettings().setDomStorageEnabled(false);
        wvForms.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the whole user agent, so the page sees only "android_app".
        wvForms.getSettings().setUserAgentString("android_app");
        // Exposes javascriptInterface to page scripts under the name injectedObject.
        wvForms.addJavascriptInterface(this.javascriptInterface, "injectedObject");
        wvForms.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // Returning false for a null URL leaves the WebView to handle it.
                if (url == null) {
                    return false;
                }
                try {
                    // Custom-scheme links are handed to the system as ACTION_VIEW. If no activity
                    // can take one, the exception is caught and false lets the WebView handle the
                    // URL itself.
                    if (url.startsWith("dl-schedule://")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Links to another host open outside the app, away from the injected object.
                if (!StringUtils.equalsIgnoreCase(Uri.parse(myStatisticsUrl).getHost(), Uri.parse(url).getHost())) {
                    // A failed launch is ignored, and the method still returns true, so the
                    // WebView does not load the foreign page.
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Same-host links load in this WebView as they are, without passing through
                // configUrl. The method returns true because the load has already been started
                // here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing the flag right after the reload keeps the reload's own onPageFinished
                // from triggering another reload.
                if (needReload) {
                    wvForms.reload();
                    needReload = false;
                }
            }
        });
        // The first load always shows the statistics variant for the current isGroup flag.
        if (SPStaticUtils.getBoolean("isGroup")) {
            wvForms.loadUrl(configUrl(teamStatisticsUrl));
        } else {
            wvForms.loadUrl(configUrl(myStatisticsUrl));
        }
        tbForm.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // The drawer opens only when a token is stored; otherwise a login prompt is shown.
                if (SPStaticUtils.contains("token")) {
                    MenuDrawerPopupView drawerPopupView = new MenuDrawerPopupView(getMContext(), new MenuDrawerPopupView.OnMenuClickListener() {
                        @Override
                        public void onUserGroupClick(int type, String data_id, boolean admin) {
                            // The old "scheduling" fragment is removed before the new one is added
                            // under the same tag into R.id.ns_home. Type 1 adds a user schedule,
                            // and any other type adds a group schedule with the admin flag.
                            FragmentUtils.remove(FragmentUtils.findFragment(getParentFragmentManager(), "scheduling"));
                            if (type == 1) {
                                FragmentUtils.add(getParentFragmentManager(),
                                        UserSchedulingFragment.newInstance(data_id), // 创建需要显示的 Fragment 对象
                                        R.id.ns_home, // 布局 id
                                        "scheduling",// 标记
                                        true);
                            } else {
                                FragmentUtils.add(getParentFragmentManager(),
                                        GroupSchedulingFragment.newInstance(data_id, admin), // 创建需要显示的 Fragment 对象
                                        R.id.ns_home, // 布局 id
                                        "scheduling",// 标记
                                        true);
                            }
                        }

                        @Override
                        public void onJoinGroupClick() {
                            ActivityUtils.startActivity(GroupJoinActivity.class);
                        }

                        @Override
                        public void onCreateGroupClick() {
                            ActivityUtils.startActivity(GroupManageActivity.class);
                        }

                        @Override
                        public void onCreateUserClick() {
                            ActivityUtils.startActivity(UserManageActivity.class);
                        }

                        @Override
                        public void onScanClick() {
                            // The scanner starts at once if camera permission is already granted.
                            // Otherwise the permission is requested, and the scanner starts only
                            // from onGranted.
                            if (XXPermissions.isGranted(getMContext(), Manifest.permission.CAMERA)) {
                                ActivityUtils.startActivity(ScanCodeActivity.class);
                            } else {
                                XXPermissions.with(getMContext())
                                        .permission(Manifest.permission.CAMERA)
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean allGranted) {
                                                ActivityUtils.startActivity(ScanCodeActivity.class);
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                                ToastUtils.show("您拒绝了权限，无法使用！");
                                            }
                                        });
                            }
                        }
                    });
                    // Shows the drawer sliding in from the left edge.
                    BasePopupView popupView = new XPopup.Builder(getMContext())
                            .popupPosition(PopupPosition.Left)
                            .asCustom(drawerPopupView);
                    popupView.show();
                } else {
                    ToastUtils.show("请先登录");
                }
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @BusUtils.Bus(tag = "need_change_form")
    public void changeForms() {
    }

    /**
     * Posts the current startTime, endTime and data_id as a member export. On success it shows
     * FormExportDialog whenever the response data is non-null, passing the data's string form as
     * the link text.
     */
    public void exportMember() {
        EasyHttp.post(this)
                .api(new ExportMemberFormApi()
                        .setStartYearMonth(startTime)
                        .setEndYearMonth(endTime)
                        .setData_id(data_id)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getData() != null) {
                            new XPopup.Builder(getMContext())
                                    .asCustom(new FormExportDialog(getMContext(),
                                            "导出成功，您可以选择复制链接或去浏览器下载",
                                            result.getData().toString()))
                                    .show();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Sends data_id as the team id. The dialog appears only when getSuccess() is true and the data
     * is non-null.
     */
    public void exportTeam() {
        EasyHttp.post(this)
                .api(new ExportTeamFormApi()
                        .setStartYearMonth(startTime)
                        .setEndYearMonth(endTime)
                        .setTeam_id(data_id)
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        if (result.getSuccess()) {
                            if (result.getData()!=null) {
                                new XPopup.Builder(getMContext())
                                        .asCustom(new FormExportDialog(getMContext(),
                                                "导出成功，您可以选择复制链接或去浏览器下载",
                                                result.getData().toString()))
                                        .show();
                            }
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
        // Registration for the "need_change_form" bus tag happens in onStart, and it is released
        // in onDestroy.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    // 拼接 params
    public String configUrl(String urlFromMethod) {
        // data_id is sent both as dataid and as team_id, so the caller must refresh it first, as
        // onHiddenChanged does. The timestamp is the current time in milliseconds, so each call
        // gives a different URL. For example, configUrl(myStatisticsUrl) yields
        // ".../#/myself?token=<token>&dataid=<id>&team_id=<id>&version=...&platform=android".
        String url = String.format("%stoken=%s&dataid=%s&team_id=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s",
                urlFromMethod,
                SPStaticUtils.getString("token"),
                data_id, data_id,
                AppUtils.getAppVersionName(),
                AppUtils.getAppVersionCode(),
                TimeUtils.getNowMills(),
                "2134",
                "android",
                DeviceUtils.getManufacturer(),
                DeviceUtils.getModel(),
                DeviceUtils.getSDKVersionCode(),
                "android");
        return url;
    }

    /**
     * Builds a web share card for the link with a fixed title, thumbnail and description, and
     * offers only the two WEIXIN targets. An error or a cancel shows a toast, while the start and
     * result callbacks do nothing.
     */
    public void shareClick(String shareUrl) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("排班工具-团队成员共享排班表");//标题
        web.setThumb(new UMImage(getMContext(), ImageUtils.getBitmap(R.mipmap.ic_share_icon)));  //缩略图
        web.setDescription("快来查看团队排班信息吧");//描述
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.show("取消分享");
                    }
                }).withMedia(web).open();
    }
}
