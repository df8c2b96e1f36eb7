/*
 * Shows a report page in a WebView and exports it as a form, either for a team or for the user
 * alone. init reads the selected data id (falling back to the user id), the group name and the
 * group flag from preferences. initView sets the title from those values, and initData requests
 * the team and user list and loads the team or personal report URL. The export button reads the
 * chosen start and end from the page through two chained JavaScript calls, then posts the matching
 * export API and shows the returned link in a dialog. Picking a filter entry updates data_id,
 * isGroup and the title, then loads the new page.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UserGroupListBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.ExportMemberFormApi;
import com.dl.schedule.http.api.ExportTeamFormApi;
import com.dl.schedule.http.api.GetUserGroupListApi;
import com.dl.schedule.widget.FormExportDialog;
import com.dl.schedule.widget.FormFilterDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class FormExportActivity extends BaseActivity {

    private LinearLayout llMian;
    private WebView wbMain;
    private Button btnExport;
    /**
     * The filter popup is built only after the group list arrives and is null until then, which
     * onRightClick checks before showing it.
     */
    private FormFilterDialog formExportDialog;
    /**
     * startTime and endTime are refilled from the page on every export click, with quotes
     * stripped, and then sent as the start and end year-month of the export.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Sent as dataid in the report URL and as the data or team id in the export call; set in init
     * and replaced by each filter choice.
     */
    private String data_id;
    /**
     * Chooses between the team and the personal URL and export API; the first page load reads the
     * isGroup preference directly, while later filter choices go through this field.
     */
    private boolean isGroup;
    private String title;
    /**
     * Both base addresses end with "?", so the formatted query string is appended directly.
     */
    private String teamUrl = "https://reports.example/h5_report/#/team?";
    private String myUrl = "https://reports.example/h5_report/#/myself?";
    /**
     * Set when a filter choice loads a new URL; onPageFinished then reloads once and clears the
     * flag.
     */
    private boolean needReload = false;
    /**
     * Index passed to FormFilterDialog as its initial selection; stays 0 when no list entry
     * matches data_id.
     */
    private int selectedPos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form_export;
    }

    @Override
    protected void initData() {
        // The list request is asynchronous, so the WebView setup and the first page load below run
        // before its result arrives.
        getTeamAndUserList();
        WebSettings webSettings = wbMain.getSettings();
        // JavaScript must be on because the export button calls getStartTime and getEndTime on the
        // page; LOAD_NO_CACHE makes each load fetch the report afresh.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wbMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in this same WebView keeps link navigation
                // inside the screen; a null URL is left to default handling.
                super.shouldOverrideUrlLoading(view, url);
                if (url == null) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a filter change, the next finished load triggers exactly one reload, and
                // clearing the flag stops the reload's own finish from reloading again.
                if (needReload) {
                    wbMain.reload();
                    needReload = false;
                }
            }
        });
        // The query string carries the stored token, data_id, app version name and code, the
        // current time in milliseconds, fixed nonce and appid values, and the device maker, model
        // and SDK level; only the base address differs between team and personal.
        if (SPStaticUtils.getBoolean("isGroup")) {
            wbMain.loadUrl(String.format("%stoken=%s&dataid=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s", teamUrl, SPStaticUtils.getString("token"), data_id, AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"));

        } else {
            wbMain.loadUrl(String.format("%stoken=%s&dataid=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s", myUrl, SPStaticUtils.getString("token"), data_id, AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"));
        }
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // evaluateJavascript hands back the script's result JSON-encoded, so a string
                // arrives wrapped in double quotes, which replace strips; the end-time call is
                // nested so both values are known before validation.
                wbMain.evaluateJavascript("javascript:getStartTime()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        startTime = value.replace("\"", "");
                        wbMain.evaluateJavascript("javascript:getEndTime()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                endTime = value.replace("\"", "");
                                // Both values are checked only after both calls return, and an
                                // empty start is reported before an empty end.
                                if (StringUtils.isEmpty(startTime)) {
                                    ToastUtils.show("请选择导出开始时间");
                                    return;
                                }
                                if (StringUtils.isEmpty(endTime)) {
                                    ToastUtils.show("请选择导出结束时间");
                                    return;
                                }
                                // An export needs a stored token; isGroup then picks the team
                                // export, which sends data_id as team_id, or the member export,
                                // which sends it as data_id.
                                if (SPStaticUtils.contains("token")) {
                                    if (isGroup) {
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

    /**
     * Posts the chosen year-month range with data_id and shows the returned data, as text, in a
     * FormExportDialog that offers to copy the link or open it in a browser; failures go to the
     * base HttpCallback handling.
     */
    public void exportMember() {
        EasyHttp.post(this).api(new ExportMemberFormApi().setStartYearMonth(startTime).setEndYearMonth(endTime).setData_id(data_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                             @Override
                             public void onSucceed(BaseResponse<Object> result) {
                                 super.onSucceed(result);
                                 new XPopup.Builder(getActivityContext())
                                         .asCustom(new FormExportDialog(getActivityContext(), "导出成功，您可以选择复制链接或去浏览器下载", result.getData().toString()))
                                         .show();
                             }

                             @Override
                             public void onFail(Exception e) {
                                 super.onFail(e);
                             }
                         }

                );
    }

    /**
     * Sends the same range for a team, with data_id as team_id; the dialog appears only when the
     * response reports success and carries data.
     */
    public void exportTeam() {
        EasyHttp.post(this).api(new ExportTeamFormApi().setStartYearMonth(startTime).setEndYearMonth(endTime).setTeam_id(data_id))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                             @Override
                             public void onSucceed(BaseResponse<Object> result) {
                                 super.onSucceed(result);
                                 if (!result.getSuccess()) return;
                                 if (result.getData() == null) return;
                                 new XPopup.Builder(getActivityContext())
                                         .asCustom(new FormExportDialog(getActivityContext(), "导出成功，您可以选择复制链接或去浏览器下载", result.getData().toString()))
                                         .show();
                             }

                             @Override
                             public void onFail(Exception e) {
                                 super.onFail(e);
                             }
                         }

                );
    }

    /**
     * Fetches the user's team and personal entries and builds the filter popup anchored under the
     * title bar, with the current selection preselected.
     */
    public void getTeamAndUserList() {
        EasyHttp.get(this).api(new GetUserGroupListApi())
                .request(new HttpCallback<BaseResponse<List<UserGroupListBean>>>(this) {
                             @Override
                             public void onSucceed(BaseResponse<List<UserGroupListBean>> result) {
                                 if (result.getSuccess()) {
                                     if (result.getData() == null) return;
                                     // Every entry is checked, so with duplicate ids the last
                                     // match sets selectedPos; with no match it keeps its previous
                                     // value.
                                     for (UserGroupListBean item : result.getData()) {
                                         if (item.getDataId().equals(data_id)) {
                                             selectedPos = result.getData().indexOf(item);
                                         }
                                     }
                                     // The reference is kept so the title bar's right button can
                                     // show this same popup again later.
                                     formExportDialog = (FormFilterDialog) new XPopup.Builder(getActivityContext())
                                             .atView(getTitleBar())
                                             .asCustom(new FormFilterDialog(getActivityContext(), result.getData(), new FormFilterDialog.OnFilterClickListener() {
                                                 @Override
                                                 public void onFilterClick(View myView, String dataID, String title, boolean chooseGroup) {
                                                     // The title follows the same rule as in initView: a
                                                     // named team shows its name plus a report suffix, a
                                                     // team without a name gets the generic team title,
                                                     // and a personal entry gets the personal title.
                                                     if (chooseGroup) {
                                                         if (StringUtils.isEmpty(title)) {
                                                             setTitle("团队报表");
                                                         } else {
                                                             setTitle(String.format("%s报表", title));
                                                         }
                                                     } else {
                                                         setTitle("我的报表");
                                                     }
                                                     data_id = dataID;
                                                     isGroup = chooseGroup;
                                                     // needReload is set before loadUrl so that
                                                     // onPageFinished for the new page performs its one
                                                     // extra reload.
                                                     needReload = true;
                                                     if (chooseGroup) {
                                                         wbMain.loadUrl(String.format("%stoken=%s&dataid=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s", teamUrl, SPStaticUtils.getString("token"), data_id, AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"));
                                                     } else {
                                                         wbMain.loadUrl(String.format("%stoken=%s&dataid=%s&version=%s&version_code=%s&timestamp=%s&nonce=%s&appid=%s&os_brand=%s&os_model=%s&os_version=%s&platform=%s", myUrl, SPStaticUtils.getString("token"), data_id, AppUtils.getAppVersionName(), AppUtils.getAppVersionCode(), TimeUtils.getNowMills(), "2134", "android", DeviceUtils.getManufacturer(), DeviceUtils.getModel(), DeviceUtils.getSDKVersionCode(), "android"));
                                                     }
                                                 }
                                             }, selectedPos));
                                 }
                             }

                             @Override
                             public void onFail(Exception e) {
                                 super.onFail(e);
                             }
                         }

                );
    }

    @Override
    protected void initView() {

        llMian = findViewById(R.id.ll_mian);
        wbMain = findViewById(R.id.wb_main);
        btnExport = findViewById(R.id.btn_export);
        // The right side of the title bar opens the filter; tapping it before the list request
        // succeeds only shows a toast asking the user to try again.
        getTitleBar().setRightTitle("筛选");
        getTitleBar().setRightIcon(R.mipmap.ic_arrow_down);
        // The title uses the isGroup and title values read from preferences in init.
        if (isGroup) {
            if (StringUtils.isEmpty(title)) {
                setTitle("团队报表");
            } else {
                setTitle(String.format("%s报表", title));
            }
        } else {
            setTitle("我的报表");
        }
        getTitleBar().setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                if (formExportDialog != null) {
                    formExportDialog.show();
                } else {
                    ToastUtils.show("未获取到数据，请稍候再试");
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Uses the saved selected_data_id, or the stored user_id when none is saved, as it is
        // after logout, so the personal report is shown.
        data_id = SPStaticUtils.getString("selected_data_id", SPStaticUtils.getString("user_id"));
        // The group name defaults to empty, which the title logic treats as a team without a name.
        title = SPStaticUtils.getString("groupName", "");
        isGroup = SPStaticUtils.getBoolean("isGroup");
    }

}
