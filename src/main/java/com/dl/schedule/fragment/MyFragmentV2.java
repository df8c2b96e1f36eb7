/*
 * Builds the profile-and-settings tab. initView binds the views and wires click handlers that open
 * other screens, web pages, an app market or a share panel. It also ties three toggles to
 * preference keys that are broadcast over BusUtils. The header shows either a login prompt or a
 * signed-in user card, chosen from values kept through SPStaticUtils; onResume, onActivityResult
 * and the visitor-login observer each switch between the two. getUserInfo fetches the profile when
 * a token is stored, writes it back to preferences and repaints the VIP badge, and runs again on
 * each "get_userinfo" bus event while the fragment is registered. Every view field is assigned
 * only in initView, so the other methods rely on it having run first.
 */
package com.dl.schedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.activity.AboutActivity;
import com.dl.schedule.activity.FormExportActivity;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.SuggestWebViewActivity;
import com.dl.schedule.activity.UserInfoActivity;
import com.dl.schedule.activity.VipBuyActivity;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetUserInfoApi;
import com.dl.schedule.viewModel.MainViewModel;
import com.dl.schedule.widget.SettingBar;
import com.dl.schedule.widget.SwitchButton;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MyFragmentV2 extends BaseFragment {

    /**
     * Obtained from the host activity's ViewModel scope, so the same instance is shared with
     * anything else that asks that activity for a MainViewModel.
     */
    private MainViewModel mainViewModel;
    /**
     * slLogin and slUserInfo are toggled as a pair: each branch in this class that makes one
     * VISIBLE makes the other GONE.
     */
    private ConstraintLayout slLogin;
    private ConstraintLayout slUserInfo;
    private RoundedImageView rivUserImg;
    private TextView tvUserName;
    private TextView tvUserId;
    private ImageView ivVipStatus;
    private TextView tvVipStatus;
    private Button btnOpenVip;
    private LinearLayout llGroupManage;
    private LinearLayout llFormExport;
    private SettingBar sbPlaySound;
    private SwitchButton sbPlaySoundSwitch;
    private SettingBar sbShowLunar;
    private SwitchButton sbLunarSwitch;
    private SettingBar sbFirstShow;
    private SwitchButton sbFirstSwitch;
    private LinearLayout llReport;
    private LinearLayout llShare;
    private LinearLayout llScore;
    private LinearLayout llGuide;
    private LinearLayout llAbout;
    private LinearLayout llVersion;

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_my_v2;
    }

    @Override
    public void initView() {
        // Passing getActivity() rather than this scopes the ViewModel to the activity, which is
        // what lets a visitor-login flag set elsewhere reach the observer in initData.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        slLogin = (ConstraintLayout) findViewById(R.id.sl_login);
        slUserInfo = (ConstraintLayout) findViewById(R.id.sl_user_info);
        rivUserImg = (RoundedImageView) findViewById(R.id.riv_user_img);
        tvUserName = (TextView) findViewById(R.id.tv_userName);
        tvUserId = (TextView) findViewById(R.id.tv_userId);
        ivVipStatus = (ImageView) findViewById(R.id.iv_vip_status);
        tvVipStatus = (TextView) findViewById(R.id.tv_vip_status);
        btnOpenVip = (Button) findViewById(R.id.btn_open_vip);
        llGroupManage = (LinearLayout) findViewById(R.id.ll_group_manage);
        llFormExport = (LinearLayout) findViewById(R.id.ll_form_export);
        sbPlaySound = (SettingBar) findViewById(R.id.sb_play_sound);
        sbPlaySoundSwitch = (SwitchButton) findViewById(R.id.sb_play_sound_switch);
        sbShowLunar = (SettingBar) findViewById(R.id.sb_show_lunar);
        sbLunarSwitch = (SwitchButton) findViewById(R.id.sb_lunar_switch);
        sbFirstShow = (SettingBar) findViewById(R.id.sb_first_show);
        sbFirstSwitch = (SwitchButton) findViewById(R.id.sb_first_switch);
        llReport = (LinearLayout) findViewById(R.id.ll_report);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llScore = (LinearLayout) findViewById(R.id.ll_score);
        llGuide = (LinearLayout) findViewById(R.id.ll_guide);
        llAbout = (LinearLayout) findViewById(R.id.ll_about);
        llVersion = (LinearLayout) findViewById(R.id.ll_version);
        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMContext(), WebViewActivity.class);
                // The format call only joins a base address with a page path; the "url" and
                // "title" extras are what WebViewActivity receives.
                intent.putExtra("url", String.format("%shtml/contact_us.html", "https://schedule.example/"));
                intent.putExtra("title", "客户定制");
                startActivity(intent);
            }
        });
        slLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMContext(), LoginActivity.class);
                // Request code 1000 is the value onActivityResult checks, so both places must
                // change together.
                startActivityForResult(intent, 1000);
            }
        });
        slUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(UserInfoActivity.class);
            }
        });
        llGroupManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the presence of the "token" key is checked, not its value or expiry;
                // without it the user sees a toast instead of the screen.
                if(SPStaticUtils.contains("token"))
                    ActivityUtils.startActivity(GroupManageActivity.class);
                else
                    ToastUtils.show("请先登录");
            }
        });
        llFormExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike group management, this opens with no token check.
                ActivityUtils.startActivity(FormExportActivity.class);
            }
        });
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMContext(), SuggestWebViewActivity.class);
                // Feedback goes to SuggestWebViewActivity rather than WebViewActivity, with the
                // same "url" and "title" extras.
                intent.putExtra("url", String.format("https://support.qq.com/product/%s?d-wx-push=1", "YOUR_PRODUCT_ID"));
                intent.putExtra("title", "打小报告");
                startActivity(intent);
            }
        });
        llScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles the market URI, startActivity throws
                // ActivityNotFoundException; the catch turns that into a toast instead of a crash.
                try {
                    //跳转到应用市场
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("没有可打开的应用市场");
                }
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share field is read from preferences with a built-in default, so anything
                // that stores "share_url", "share_title" or "share_description" overrides what is
                // shared here.
                String shareUrl = SPStaticUtils.getString("share_url", "https://a.app.qq.com/o/simple.jsp?pkgname=com.dl.schedule");
                String shareTitle = SPStaticUtils.getString("share_title", "排班工具(个人/团队)");
                String shareDescription = SPStaticUtils.getString("share_description", "一款可以快速排班的工具,支持多人团队形式排班");
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setThumb(new UMImage(getMContext(), ImageUtils.getBitmap(R.mipmap.ic_share_icon)));
                web.setDescription(shareDescription);
                // The panel is limited to the WEIXIN and WEIXIN_CIRCLE targets. Only the error and
                // cancel callbacks give the user feedback; start and success are silent.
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
                        })
                        .withMedia(web)
                        .open();
            }
        });

        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(AboutActivity.class);
            }
        });
        // The default of true means sound counts as on when the "sound" key has never been
        // written.
        if (SPStaticUtils.getBoolean("sound", true)) {
            sbPlaySoundSwitch.setChecked(true);
        } else {
            sbPlaySoundSwitch.setChecked(false);
        }
        sbPlaySoundSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (isChecked) {
                    SPStaticUtils.put("sound", true);
                    // This uses postSticky, unlike the calendar toggles below, so a subscriber
                    // that registers later still receives the last sound setting.
                    BusUtils.postSticky("sound_change", true);
                } else {
                    SPStaticUtils.put("sound", false);
                    BusUtils.postSticky("sound_change", false);
                }
            }
        });

        btnOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VipBuyActivity.class);
            }
        });
        llGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getMContext(), WebViewActivity.class);
                intent.putExtra("url", String.format("%shtml/operation_manual.html", "https://schedule.example/"));
                intent.putExtra("title", "使用教程");
                startActivity(intent);
            }
        });
        // Both switches are set before their listeners are attached, so restoring the saved state
        // does not write preferences back or post bus events. The defaults are false for first day
        // and true for lunar.
        sbFirstSwitch.setChecked(SPStaticUtils.getBoolean("calendar_first_day", false));
        sbLunarSwitch.setChecked(SPStaticUtils.getBoolean("calendar_lunar_show", true));
        sbFirstSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                SPStaticUtils.put("calendar_first_day", isChecked);
                // A plain post reaches only subscribers registered at that moment; anything
                // created later must read "calendar_first_day" from preferences itself.
                BusUtils.post("calendar_first_day", isChecked);
            }
        });
        sbLunarSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                SPStaticUtils.put("calendar_lunar_show", isChecked);
                BusUtils.post("calendar_lunar_show", isChecked);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that returns RESULT_OK flips the header; a cancelled login leaves it
        // unchanged. The card is filled from preferences, so it shows whatever is stored under
        // those keys when the result arrives.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            slLogin.setVisibility(View.GONE);
            slUserInfo.setVisibility(View.VISIBLE);
            // Glide's error drawable replaces the avatar when the load fails, for example when the
            // "avatar" key holds an unusable address.
            Glide.with(getMContext()).load(SPStaticUtils.getString("avatar")).error(R.mipmap.ic_default_avatar).into(rivUserImg);
            tvUserName.setText(SPStaticUtils.getString("nick_name"));
            // The VIP badge is not touched here; onResume, which Android calls after
            // onActivityResult, and getUserInfo both repaint it.
            tvUserId.setText(String.format("用户ID:%s", SPStaticUtils.getString("user_no")));
        }

    }

    @Override
    public void initData() {
        // The profile is fetched once when data is initialised, before the visitor observer is
        // attached.
        getUserInfo();
        mainViewModel.getIsVisitorLogin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true switches to the login prompt; false changes nothing and leaves
                // whatever onResume last showed.
                if(aBoolean){
                    slLogin.setVisibility(View.VISIBLE);
                    slUserInfo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Any component can post "get_userinfo" to make this fragment refetch; MAIN delivery keeps the
     * request setup and its view updates on the UI thread.
     */
    @BusUtils.Bus(tag = "get_userinfo", threadMode = BusUtils.ThreadMode.MAIN)
    public void listenGetInfo() {
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user card appears only when a token exists and "isVisitor" is false; getBoolean
        // defaults to false when the key is absent. A stored token with isVisitor true still shows
        // the login prompt.
        if(SPStaticUtils.contains("token") && !SPStaticUtils.getBoolean("isVisitor")){
            slLogin.setVisibility(View.GONE);
            slUserInfo.setVisibility(View.VISIBLE);
            Glide.with(getMContext()).load(SPStaticUtils.getString("avatar")).error(R.mipmap.ic_default_avatar).into(rivUserImg);
            tvUserName.setText(SPStaticUtils.getString("nick_name"));
            tvUserId.setText(String.format("用户ID：%s", SPStaticUtils.getString("user_no")));
            // "VU" selects the VIP look; any other stored type gets the normal look. For a
            // vip_end_date of D, the button reads D followed by the expiry suffix.
            if(SPStaticUtils.getString("user_type").equals("VU")){
                Glide.with(getMContext()).load(R.mipmap.ic_user_vip_v2).into(ivVipStatus);
                btnOpenVip.setText(String.format("%s到期", SPStaticUtils.getString("vip_end_date")));
                tvVipStatus.setText("VIP会员");
                tvVipStatus.setTextColor(Color.parseColor("#F9EDC6"));
            } else{
                Glide.with(getMContext()).load(R.mipmap.ic_user_normal_v2).into(ivVipStatus);
                btnOpenVip.setText("升级成VIP会员");
                tvVipStatus.setText("普通会员");
                tvVipStatus.setTextColor(Color.parseColor("#999999"));
            }
        } else{
            slLogin.setVisibility(View.VISIBLE);
            slUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * With no stored token nothing is requested, so preferences and views keep their current
     * values.
     */
    private void getUserInfo() {
        if (SPStaticUtils.contains("token")) {
            EasyHttp.get(this)
                    .api(new GetUserInfoApi())
                    .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<UserInfoBean> result) {
                            // A response with null data leaves both preferences and views
                            // untouched.
                            if (result.getData() != null) {
                                // The profile is saved before the badge is repainted, so the next
                                // onResume reads the same values this callback displays.
                                SPStaticUtils.put("user_id", result.getData().getUserId());
                                SPStaticUtils.put("user_no", result.getData().getUserNo());
                                SPStaticUtils.put("nick_name", result.getData().getNickName());
                                SPStaticUtils.put("mobile", result.getData().getMobile());
                                SPStaticUtils.put("user_type", result.getData().getUserType());
                                SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                                SPStaticUtils.put("total_days", result.getData().getTotalDays().intValue());
                                SPStaticUtils.put("avatar", result.getData().getAvatar());
                                SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                                SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays().intValue());
                                // This mirrors the VIP branch in onResume, but it reads from the
                                // response directly rather than from preferences.
                                if(result.getData().getUserType().equals("VU")){
                                    Glide.with(getMContext()).load(R.mipmap.ic_user_vip_v2).into(ivVipStatus);
                                    btnOpenVip.setText(String.format("%s到期", result.getData().getVipEndDate()));
                                    tvVipStatus.setText("VIP会员");
                                    tvVipStatus.setTextColor(Color.parseColor("#F9EDC6"));
                                } else{
                                    Glide.with(getMContext()).load(R.mipmap.ic_user_normal_v2).into(ivVipStatus);
                                    btnOpenVip.setText("升级成VIP会员");
                                    tvVipStatus.setText("普通会员");
                                    tvVipStatus.setTextColor(Color.parseColor("#999999"));
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Failure handling is left to the base callback; no preference is
                            // cleared, so the previously stored profile keeps being shown.
                            super.onFail(e);
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration starts in onStart but ends only in onDestroy, so bus events are still
        // delivered while the fragment is stopped but not yet destroyed.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops "get_userinfo" events from reaching this fragment once
        // its views are gone.
        BusUtils.unregister(this);
    }


}
