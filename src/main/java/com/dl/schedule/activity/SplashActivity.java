/*
 * Decides which screen the app opens at launch. On the first launch, when no "agree" key is
 * stored, a privacy dialog blocks the screen. Agreeing adds a device id parameter to requests,
 * fires the init request, stores consent and routes at once. On later launches the init request
 * and an open-screen ad request run together; the ad response either opens the ad screen or
 * routes, and the splash closes when that request ends. Routing reads stored flags in order:
 * visitor or login, then group_mode, then team_id. The same routing block appears four times, so a
 * change to it must be made in each copy.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.VersionSelectActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.bean.InitBean;
import com.dl.schedule.bean.OpenScreenAdBean;
import com.dl.schedule.dialog.PrivacyDialog;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AppInitApi;
import com.dl.schedule.http.api.GetOpenScreenAdApi;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.lxj.xpopup.XPopup;

import okhttp3.Call;

/**
 * Holds no fields; every decision reads or writes SPStaticUtils keys ("agree", "isVisitor",
 * "isLogin", "group_mode", "team_id", "is_admin") that other screens share.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only the presence of "agree" is checked, not its value, so any stored value counts as
        // consent and skips the dialog.
        if (!SPStaticUtils.contains("agree")) {
            // Touching outside, pressing back and auto-dismiss are all disabled, so the user can
            // leave only through one of the two listener callbacks below.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .autoDismiss(false)
                    .asCustom(new PrivacyDialog(this, new PrivacyDialog.OnAgreeClickListener() {
                        @Override
                        public void onagree(View view) {
                            // The device id becomes a global request parameter before initApp
                            // runs, so the init request sent just after it already carries the id.
                            EasyConfig.getInstance().addParam("device_id", DeviceUtils.getUniqueDeviceId());
                            initApp();
                            initSDK();
                            // Consent is stored only after the init calls. The next launch then
                            // takes the else branch below.
                            SPStaticUtils.put("agree", true);
                            // Users who are neither visitors nor logged in go to LoginActivity.
                            // For example, with isLogin true and group_mode stored as false, the
                            // chain ends at PersonalMainActivity.
                            if (SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)) {
                                // If no group_mode is stored, no mode has been chosen yet, so the
                                // user is sent to VersionSelectActivity.
                                if (SPStaticUtils.contains("group_mode")) {
                                    if (SPStaticUtils.getBoolean("group_mode")) {
                                        // Group mode without a stored team_id means no team has
                                        // been joined yet, so the group guide opens instead of the
                                        // group main screen.
                                        if (!SPStaticUtils.contains("team_id")) {
                                            ActivityUtils.startActivity(GroupGuideActivity.class);
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, GroupMainActivity.class);
                                            intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                            // When "is_admin" was never stored, it defaults to
                                            // true.
                                            intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                            SPStaticUtils.put("group_mode", true);
                                            startActivity(intent);
                                            // Clears the back stack so only GroupMainActivity
                                            // remains. The splash would be finished by that call
                                            // or by the finish() below.
                                            ActivityUtils.finishAllActivitiesExceptNewest();
                                        }
                                    } else {
                                        ActivityUtils.startActivity(PersonalMainActivity.class);
                                    }
                                } else {
                                    ActivityUtils.startActivity(VersionSelectActivity.class);
                                }
                            } else {
                                ActivityUtils.startActivity(LoginActivity.class);
                            }
                            // Runs after every routing branch, so the splash never stays behind
                            // the next screen.
                            finish();
                        }

                        @Override
                        public void ondisagree(PrivacyDialog view) {
                            // Consent is not stored on refusal, so the dialog appears again on the
                            // next launch.
                            finish();
                        }
                    }))
                    .show();
        } else {
            // This is the path for users who already agreed. Routing waits for getOpenScreenAd's
            // callbacks instead of happening here.
            initApp();
            getOpenScreenAd();
        }
    }

    /**
     * Bound to the application lifecycle rather than the activity, so the response is still
     * handled after the splash finishes. It only writes SPStaticUtils values and never navigates.
     */
    private void initApp() {
        EasyHttp.get(ApplicationLifecycle.getInstance())
                .api(new AppInitApi())
                .request(new HttpCallback<BaseResponse<InitBean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<InitBean> result) {
                        if (result.getSuccess() && result.getData() != null) {
                            // getIsRelease is a nullable Boolean, so null is checked before
                            // unboxing. This code only ever sets is_release to true and never
                            // clears it.
                            if (result.getData().getIsRelease() != null && result.getData().getIsRelease()) {
                                SPStaticUtils.put("is_release", true);
                            }
                            // The share values are written whenever the response succeeds with
                            // data, even if a field is null, replacing any earlier stored value.
                            SPStaticUtils.put("share_url", result.getData().getShareUrl());
                            SPStaticUtils.put("share_title", result.getData().getShareTitle());
                            SPStaticUtils.put("share_description", result.getData().getShareDescription());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure nothing is written, so share values from a previous launch
                        // stay in place.
                        super.onFail(e);
                    }
                });
    }

    private void initSDK() {
    }

    /**
     * Bound to the activity lifecycle. Its callbacks decide where the user goes next on every
     * launch after consent.
     */
    private void getOpenScreenAd() {
        EasyHttp.get(this)
                .api(new GetOpenScreenAdApi())
                .request(new HttpCallback<BaseResponse<OpenScreenAdBean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<OpenScreenAdBean> result) {
                        if (result.getSuccess() && result.getData() != null) {
                            OpenScreenAdBean openScreenAdBean = result.getData();
                            // The ad screen opens only when isShowAd equals exactly 1. Any other
                            // value, such as 0 or 2, falls through to normal routing. The ad
                            // screen receives the image URL, the navigation URL and the max show
                            // count.
                            if (openScreenAdBean.getIsShowAd() == 1) {
                                Intent intent = new Intent(SplashActivity.this, ADActivity.class);
                                intent.putExtra("ad_img_url", openScreenAdBean.getAdImgUrl());
                                intent.putExtra("ad_navigation_url", openScreenAdBean.getAdNavigationUrl());
                                intent.putExtra("max_show_times", openScreenAdBean.getMaxShowTimes());
                                startActivity(intent);
                            } else {
                                if (SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)) {
                                    if (SPStaticUtils.contains("group_mode")) {
                                        if (SPStaticUtils.getBoolean("group_mode")) {
                                            if (!SPStaticUtils.contains("team_id")) {
                                                ActivityUtils.startActivity(GroupGuideActivity.class);
                                            } else {
                                                Intent intent = new Intent(SplashActivity.this, GroupMainActivity.class);
                                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                                SPStaticUtils.put("group_mode", true);
                                                startActivity(intent);
                                                ActivityUtils.finishAllActivitiesExceptNewest();
                                            }
                                        } else {
                                            ActivityUtils.startActivity(PersonalMainActivity.class);
                                        }
                                    } else {
                                        ActivityUtils.startActivity(VersionSelectActivity.class);
                                    }
                                } else {
                                    ActivityUtils.startActivity(LoginActivity.class);
                                }
                            }
                        } else {
                            // A response with success false or with null data routes exactly as if
                            // no ad were configured.
                            if (SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)) {
                                if (SPStaticUtils.contains("group_mode")) {
                                    if (SPStaticUtils.getBoolean("group_mode")) {
                                        if (!SPStaticUtils.contains("team_id")) {
                                            ActivityUtils.startActivity(GroupGuideActivity.class);
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, GroupMainActivity.class);
                                            intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                            intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                            SPStaticUtils.put("group_mode", true);
                                            startActivity(intent);
                                            ActivityUtils.finishAllActivitiesExceptNewest();
                                        }
                                    } else {
                                        ActivityUtils.startActivity(PersonalMainActivity.class);
                                    }
                                } else {
                                    ActivityUtils.startActivity(VersionSelectActivity.class);
                                }
                            } else {
                                ActivityUtils.startActivity(LoginActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A network or parse failure still routes the user, so a launch never
                        // stops at the splash because of the ad request.
                        if (SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)) {
                            if (SPStaticUtils.contains("group_mode")) {
                                if (SPStaticUtils.getBoolean("group_mode")) {
                                    if (!SPStaticUtils.contains("team_id")) {
                                        ActivityUtils.startActivity(GroupGuideActivity.class);
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this, GroupMainActivity.class);
                                        intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                        intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                        SPStaticUtils.put("group_mode", true);
                                        startActivity(intent);
                                        ActivityUtils.finishAllActivitiesExceptNewest();
                                    }
                                } else {
                                    ActivityUtils.startActivity(PersonalMainActivity.class);
                                }
                            } else {
                                ActivityUtils.startActivity(VersionSelectActivity.class);
                            }
                        } else {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Finishing happens here rather than in each branch, so the splash closes
                        // once the request completes, whichever branch ran.
                        finish();
                    }
                });

    }
}
