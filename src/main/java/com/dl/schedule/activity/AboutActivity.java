/*
 * Settings-style about screen whose rows open a page in WebViewActivity, start another activity,
 * launch an outside intent, or run an update check. Web pages are opened with a url extra and a
 * title extra, and most urls are built by formatting a base address with a page path. checkUpdate
 * requests CheckUpdateApi through EasyHttp and, on a successful reply, shows a blocking or a
 * dismissable XPopup confirm dialog depending on the forced-upgrade flag. The version row shows
 * the installed version name and opens the release log.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UpdateBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CheckUpdateApi;
import com.dl.schedule.http.exception.ResultException;
import com.dl.schedule.widget.SettingBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class AboutActivity extends BaseActivity {

    private RoundedImageView ivAppIcon;
    private TextView tvVersion;
    private SettingBar sbVersion;
    private SettingBar sbUpdate;
    private SettingBar sbUserAgreement;
    private SettingBar sbPrivacy;
    private SettingBar sbLogoff;
    private WebView wbContact;
    private SettingBar sbGuide;
    private SettingBar sbScore;
    private SettingBar sbShare;
    private SettingBar sbOther;
    private TextView tvUserAgreement;
    private TextView tvPrivacy;

    @Override
    protected void initView() {
        setTitle("关于我们");

        ivAppIcon = findViewById(R.id.iv_app_icon);
        tvVersion = findViewById(R.id.tv_version);
        sbVersion = findViewById(R.id.sb_version);
        sbUpdate = findViewById(R.id.sb_update);
        sbUserAgreement = findViewById(R.id.sb_user_agreement);
        sbPrivacy = findViewById(R.id.sb_privacy);
        sbLogoff = findViewById(R.id.sb_logoff);
        wbContact = findViewById(R.id.wb_contact);
        sbGuide = findViewById(R.id.sb_guide);
        sbScore = findViewById(R.id.sb_score);
        sbShare = findViewById(R.id.sb_share);
        sbOther = findViewById(R.id.sb_other);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvPrivacy = findViewById(R.id.tv_privacy);

        // Each web link passes the page address in the url extra and its heading in the title
        // extra to WebViewActivity.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                // %s takes the base address, so the page url is that base followed by
                // html/privacy_policy.htm.
                intent.putExtra("url", String.format("%shtml/privacy_policy.htm", "https://service.example/"));
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });

        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url", String.format("%shtml/user_agreement.htm", "https://service.example/"));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        // Reads the installed versionName, so the row always matches the running build.
        sbVersion.setRightText(AppUtils.getAppVersionName());
        sbVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url", "https://service.example/html/update_android_log.html");
                intent.putExtra("title", "版本记录");
                startActivity(intent);
            }
        });

        sbUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        sbLogoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(LogOffActivity.class);
            }
        });

        sbGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                // Same pattern as the agreement links: base address plus
                // html/operation_manual.html.
                intent.putExtra("url", String.format("%shtml/operation_manual.html", "https://service.example/"));
                intent.putExtra("title", "使用教程");
                startActivity(intent);
            }
        });

        sbOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(OtherActivity.class);
            }
        });

        sbScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    // The store page is addressed by this app's own package name, so it follows
                    // the installed build.
                    intent.setData(Uri.parse("market://details?id=" +AppUtils.getAppPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("没有可打开的应用市场");
                }
            }
        });

        sbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link comes from the share_url preference, falling back to the built-in
                // download page; the share intent carries only this url as plain text.
                String url = SPStaticUtils.getString("share_url", "https://a.app.qq.com/o/simple.jsp?pkgname=com.dl.schedule");
                SPStaticUtils.getString("share_title", "排班工具(个人/团队)");
                SPStaticUtils.getString("share_description", "一款可以快速排班的工具,支持多人团队形式排班");
                ActivityUtils.startActivity(IntentUtils.getShareTextIntent(url));
                ToastUtils.show("正在打开分享");
            }
        });
    }

    /**
     * Reacts only when the response reports success: forcedUpgrade 1 gives a dialog that cannot be
     * dismissed, 0 gives an optional one, and any other value shows nothing.
     */
    private void checkUpdate() {
        EasyHttp.get(this)
                .api(new CheckUpdateApi())
                .request(new HttpCallback<BaseResponse<UpdateBean>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<UpdateBean> update) {
                        if(update.getSuccess()){
                            if (update.getData().getForcedUpgrade() == 1) {
                                // Forced upgrade: the cancel text is null and the last argument
                                // hides the cancel button, while autoDismiss, outside touches and
                                // back are all disabled, so the dialog stays over this screen even
                                // after the confirm button is tapped.
                                new XPopup.Builder(AboutActivity.this)
                                        .autoDismiss(false)
                                        .dismissOnTouchOutside(false)
                                        .dismissOnBackPressed(false)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(),
                                                null, "立即更新", new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // Opens the download url from the response with a
                                                        // generic VIEW intent, so whichever app handles that
                                                        // link, such as a browser, takes it.
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        intent.setData(Uri.parse(update.getData().getUrl()));
                                                        startActivity(intent);
                                                    }
                                                }, null, true)
                                        .show();
                            } else if(update.getData().getForcedUpgrade() == 0){
                                // Optional upgrade: both buttons are shown and XPopup's dismiss
                                // settings are left unchanged; the cancel listener does nothing,
                                // so choosing not to update just closes the dialog.
                                new XPopup.Builder(AboutActivity.this)
                                        .asConfirm("更新提示", update.getData().getUpdateContent(),
                                                "暂不更新", "去更新",
                                                new OnConfirmListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        intent.setData(Uri.parse(update.getData().getUrl()));
                                                        startActivity(intent);
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                }, false)
                                        .show();
                            }
                        }
                    }

                    // The server answers an up-to-date client with success false; any other
                    // failure, such as a network error, is reported as a failed update check.
                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e instanceof ResultException ? "已是最新版本" : "检查更新失败");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {

    }
}
