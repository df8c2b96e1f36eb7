/*
 * Shows the account page: a profile header, a VIP card, an account-binding prompt, and rows that
 * open schedule settings, feedback, contact, about and desktop-scheduling pages. Profile data
 * lives in SPStaticUtils preferences, which act as shared state. getUserInfo fetches the user
 * record whenever a "token" is stored, writes every field into preferences, then repaints the
 * header, bind prompt and VIP labels from those same keys. onResume and the view-model observers
 * redraw from preferences or trigger a refetch. personalMainViewModel is assigned in init and
 * dereferenced by initObs, so init must run before initData.
 */
package com.dl.schedule.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.VersionSelectActivity;
import com.dl.schedule.activity.AboutActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.ScheduleSettingActivity;
import com.dl.schedule.activity.SuggestWebViewActivity;
import com.dl.schedule.activity.UserCenterActivity;
import com.dl.schedule.activity.VIPSubscribeActivity;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.activity.group.GroupScheduleSettingActivity;
import com.dl.schedule.base.BaseFragment;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.GetUserInfoApi;
import com.dl.schedule.viewModel.PersonalMainViewModel;
import com.dl.schedule.widget.BindTipsDialog;
import com.dl.schedule.widget.ConfirmDialog;
import com.dl.schedule.widget.DrawableTextView;
import com.dl.schedule.widget.SettingBar;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyFragment extends BaseFragment {


    private View view;
    private ConstraintLayout clLogin;
    private RoundedImageView rivPortrait;
    private TextView tvName;
    private TextView tvUserNo;
    private TextView tvVip;
    private ConstraintLayout clVip;
    private TextView tvVipTxt;
    private TextView tvVipDate;
    private DrawableTextView tvVipDesc;
    private ImageView ivVipLogo;
    private TextView btnOpenVip;
    private LinearLayout llScheduleSetting;
    private LinearLayout llChange;
    /**
     * Clickable rows for feedback, contact, about and the desktop scheduling dialog; listeners are
     * attached in initView.
     */
    private SettingBar sbSuggest,sbContact,sbAbout,sbPcSchedule;
    private ImageView ivChange;
    private TextView tvChange;
    /**
     * Obtained with the host activity as owner, so every component using that activity's provider
     * shares this instance and its LiveData.
     */
    private PersonalMainViewModel personalMainViewModel;
    /**
     * Binding flags use 0 for "not bound". All three stay 0 until a getUserInfo response arrives,
     * so onHiddenChanged treats the user as unbound before the first successful fetch.
     */
    private int isBindMobile = 0 ;
    private int isBindWechat = 0 ;
    private int isBindEmail = 0 ;
    /**
     * Copied from preferences after each fetch, defaulting to 1 when the key is absent.
     */
    private int currentLoginType = 1 ;
    private TextView tvBind;

    /**
     * Armed in init from the stored counter and cleared after the dialog is shown, which limits
     * the prompt to one display per fragment instance.
     */
    private boolean shouldShowBindTips = false;

    public static MyFragment newInstance(){
        // The Bundle is empty; it is attached only so getArguments returns non-null.
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void init() {
        super.init();
        personalMainViewModel = new ViewModelProvider(getActivity()).get(PersonalMainViewModel.class);
        // A stored "bing_tips" count above zero arms the prompt; a missing key reads as 0 and
        // leaves it off.
        if(SPStaticUtils.getInt("bing_tips",0) >0 ){
            shouldShowBindTips = true;
        }
    }

    @Override
    public void initView() {
        view = findViewById(R.id.view);
        clLogin = (ConstraintLayout) findViewById(R.id.cl_login);
        rivPortrait = (RoundedImageView) findViewById(R.id.riv_portrait);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvUserNo = (TextView) findViewById(R.id.tv_user_no);
        tvVip = (TextView) findViewById(R.id.tv_vip);
        clVip = (ConstraintLayout) findViewById(R.id.cl_vip);
        tvVipTxt = (TextView) findViewById(R.id.tv_vip_txt);
        tvVipDate = (TextView) findViewById(R.id.tv_vip_date);
        tvVipDesc = (DrawableTextView) findViewById(R.id.tv_vip_desc);
        ivVipLogo = (ImageView) findViewById(R.id.iv_vip_logo);
        btnOpenVip = (TextView) findViewById(R.id.btn_open_vip);
        llScheduleSetting = (LinearLayout) findViewById(R.id.ll_schedule_setting);
        llChange = (LinearLayout) findViewById(R.id.ll_change);
        sbSuggest = (SettingBar) findViewById(R.id.sb_suggest);
        sbContact = (SettingBar) findViewById(R.id.sb_contact);
        sbAbout = (SettingBar) findViewById(R.id.sb_about);
        ivChange = (ImageView) findViewById(R.id.iv_change);
        tvChange = (TextView) findViewById(R.id.tv_change);
        tvBind = (TextView) findViewById(R.id.tv_bind);
        sbPcSchedule = (SettingBar) findViewById(R.id.sb_pc_schedule);

        // The toggle label is chosen once, from the mode stored when the view is built, and is not
        // recomputed on resume.
        if(SPStaticUtils.getBoolean("group_mode")){
            tvChange.setText("切换个人版");
        }else {
            tvChange.setText("切换团队版");
        }
        // The VIP card, the open button and the VIP logo all lead to the same subscription screen.
        clVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VIPSubscribeActivity.class);
            }
        });
        btnOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VIPSubscribeActivity.class);
            }
        });
        ivVipLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VIPSubscribeActivity.class);
            }
        });
        llScheduleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time, so a mode switched elsewhere takes effect
                // without rebuilding this view.
                if(SPStaticUtils.getBoolean("group_mode")){
                    ActivityUtils.startActivity(GroupScheduleSettingActivity.class);
                }else {
                    ActivityUtils.startActivity(ScheduleSettingActivity.class);
                }

            }
        });
        sbSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback page is shown in a web view, with the address and the title "打小报告"
                // passed as extras keyed "url" and "title".
                Intent intent =new Intent(getMContext(), SuggestWebViewActivity.class);
                intent.putExtra("url",String.format("https://support.qq.com/product/%s?d-wx-push=1", "YOUR_PRODUCT_ID"));
                intent.putExtra("title","打小报告");
                startActivity(intent);
            }
        });
        clLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored token the header click does nothing; logged-out users are sent
                // to login from onResume instead.
                if(SPStaticUtils.contains("token")){
                    ActivityUtils.startActivity(UserCenterActivity.class);
                }

            }
        });
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VersionSelectActivity.class);
            }
        });

        sbAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(AboutActivity.class);
            }
        });
        sbContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact page URL is the base address followed by "html/contact_us.html",
                // opened in WebViewActivity with the title "联系我们" (contact us).
                Intent intent = new Intent(getMContext(), WebViewActivity.class);
                intent.putExtra("url", String.format("%shtml/contact_us.html", "https://schedule.example/"));
                intent.putExtra("title","联系我们");
                startActivity(intent);
            }
        });
        sbPcSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm dialog shows the desktop address. Confirming shows the toast, copies
                // the address to the clipboard, then asks the system to view it, which normally
                // opens a browser.
                new XPopup.Builder(getMContext())
                        .asCustom(new ConfirmDialog(getMContext(), "电脑端排班","您可以自行复制网址到电脑浏览器上打开并进行排班\nhttps://schedule.example/index.html",  "复制并打开", new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void OnConfirm(View mView) {
                                ToastUtils.show("网址已复制到粘贴板");
                                ClipboardUtils.copyText("https://schedule.example/index.html");
                                Intent intent = new Intent();
                                // This action string is the value of Intent.ACTION_VIEW.
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse("https://schedule.example/index.html"));
                                startActivity(intent);
                            }
                        }))
                        .show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so profile edits written to preferences by other screens appear
        // when the user returns.
        if(SPStaticUtils.getBoolean("isLogin")){
            tvName.setText(SPStaticUtils.getString("nick_name"));
            tvUserNo.setText(String.format("用户ID：%s",SPStaticUtils.getString("user_no")));
            Glide.with(getMContext())
                    .load(SPStaticUtils.getString("avatar"))
                    .error(R.mipmap.ic_portrait_default)
                    .into(rivPortrait);
        }else{
            // contains is checked first, so an absent key takes the login path; the default false
            // covers a stored false. Visitors see their cached profile plus the bind entry.
            if(SPStaticUtils.contains("isVisitor") && SPStaticUtils.getBoolean("isVisitor", false)){
                tvName.setText(SPStaticUtils.getString("nick_name"));
                tvUserNo.setText(String.format("用户ID：%s",SPStaticUtils.getString("user_no")));
                Glide.with(getMContext())
                        .load(SPStaticUtils.getString("avatar"))
                        .error(R.mipmap.ic_portrait_default)
                        .into(rivPortrait);
                tvBind.setVisibility(View.VISIBLE);
                // The listener is replaced on every resume. Either bind callback refetches the
                // profile, so new binding flags hide the entry.
                tvBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new XPopup.Builder(getMContext())
                                .asCustom(new BindTipsDialog(getMContext(), new BindTipsDialog.OnBindListener() {
                                    @Override
                                    public void OnBindMobile() {
                                        getUserInfo();
                                    }

                                    @Override
                                    public void OnBindWechat() {
                                        getUserInfo();
                                    }
                                }))
                                .show();
                    }
                });
            }else{
                // Neither logged in nor a visitor, so the login screen opens on every resume until
                // one of those states is stored.
                ActivityUtils.startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible; the status bar is styled transparent with
        // light text over a white navigation bar.
        if (!hidden) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(false,0.2f)
                    .init();
            // Shown only if armed and no mobile, WeChat or email binding is known. Because the
            // flags start at 0, it can also appear before the first fetch completes.
            if(shouldShowBindTips && isBindMobile == 0 && isBindWechat == 0 && isBindEmail == 0){
                // The stored counter is decremented on each display; for example 2 becomes 1, so a
                // later fragment instance prompts once more, and after 0 is reached init no longer
                // arms it.
                SPStaticUtils.put("bing_tips",SPStaticUtils.getInt("bing_tips",0) -1);
                new XPopup.Builder(getMContext())
                        .asCustom(new BindTipsDialog(getMContext(), new BindTipsDialog.OnBindListener() {
                            @Override
                            public void OnBindMobile() {
                                getUserInfo();
                            }

                            @Override
                            public void OnBindWechat() {
                                getUserInfo();
                            }
                        }))
                        .show();
                // Disarms the prompt so further visibility changes in this instance do not show it
                // again.
                shouldShowBindTips = false;
            }
        }
    }

    @Override
    public void initData() {
        // The fetch starts before the observers exist. Observing LiveData that already holds a
        // value delivers it at once, which can issue a second fetch.
        getUserInfo();
        initObs();
    }

    private void initObs(){
        // Bound to this fragment's lifecycle, so callbacks stop once the fragment is destroyed.
        personalMainViewModel.getIsLogin().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A login refreshes the text from cached preferences right away, then fetches the
                // full record to update the avatar, binding and VIP state.
                if(aBoolean){
                    tvName.setText(SPStaticUtils.getString("nick_name"));
                    tvUserNo.setText(String.format("用户ID：%s",SPStaticUtils.getString("user_no")));
                    getUserInfo();
                }else{
                    // Logged-out placeholders: "log in / register" and "log in for more benefits",
                    // with the default portrait loaded directly rather than from preferences.
                    tvName.setText("登录/注册");
                    tvUserNo.setText("登录后可享受更多权益");
                    Glide.with(getMContext())
                            .load(R.mipmap.ic_portrait_default)
                            .into(rivPortrait);
                }
            }
        });
        personalMainViewModel.getIsGetUserINfo().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value triggers a refetch; false is ignored.
                if(aBoolean){
                    getUserInfo();
                }
            }
        });
    }

    private void getUserInfo(){
        // No token means no request and no UI change; the header keeps whatever onResume drew.
        if(SPStaticUtils.contains("token")){
            EasyHttp.get(this)
                    .api(new GetUserInfoApi())
                    .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<UserInfoBean> result) {
                            // A response without data leaves preferences and views untouched.
                            if(result.getData() != null){
                                // Every field is persisted before any view is updated, so other
                                // screens reading these keys see the same values this fragment
                                // renders.
                                SPStaticUtils.put("user_id",result.getData().getUserId());
                                SPStaticUtils.put("user_no",result.getData().getUserNo());
                                SPStaticUtils.put("nick_name",result.getData().getNickName());
                                SPStaticUtils.put("mobile",result.getData().getMobile());
                                SPStaticUtils.put("email",result.getData().getEmail());
                                SPStaticUtils.put("user_type",result.getData().getUserType());
                                SPStaticUtils.put("register_date",result.getData().getRegisterDate());
                                SPStaticUtils.put("total_days",result.getData().getTotalDays());
                                SPStaticUtils.put("avatar",result.getData().getAvatar());
                                SPStaticUtils.put("vip_end_date",result.getData().getVipEndDate());
                                SPStaticUtils.put("vip_usable_days",result.getData().getVipUsableDays());
                                SPStaticUtils.put("is_bind_mobile",result.getData().getIs_bind_mobile());
                                SPStaticUtils.put("is_bind_email",result.getData().getIs_bind_email());
                                SPStaticUtils.put("is_bind_wechart",result.getData().getIs_bind_wechart());
                                SPStaticUtils.put("account",result.getData().getAccount());
                                SPStaticUtils.put("is_bind_account_pwd",result.getData().getIs_bind_account_pwd());
                                SPStaticUtils.put("current_login_type",result.getData().getCurrent_login_type());

                                // Text is read back from the keys just written rather than from
                                // the response, keeping one source for the header.
                                tvName.setText(SPStaticUtils.getString("nick_name"));
                                tvUserNo.setText(String.format("用户ID：%s",SPStaticUtils.getString("user_no")));

                                // The error placeholder also covers an empty or unloadable avatar
                                // URL.
                                Glide.with(getMContext())
                                        .load(SPStaticUtils.getString("avatar"))
                                        .error(R.mipmap.ic_portrait_default)
                                        .into(rivPortrait);
                                // Values are read back with default 0, so a key whose stored type
                                // is not an int reads as 0, which counts as unbound.
                                isBindMobile = SPStaticUtils.getInt("is_bind_mobile",0);
                                isBindEmail = SPStaticUtils.getInt("is_bind_email",0);
                                isBindWechat = SPStaticUtils.getInt("is_bind_wechart",0);
                                currentLoginType = SPStaticUtils.getInt("current_login_type",1);
                                // The bind entry appears only when all three flags are 0; any
                                // single binding hides it.
                                if(isBindMobile == 0 && isBindWechat == 0 && isBindEmail == 0){
                                    tvBind.setVisibility(View.VISIBLE);
                                    tvBind.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            new XPopup.Builder(getMContext())
                                                    .asCustom(new BindTipsDialog(getMContext(), new BindTipsDialog.OnBindListener() {
                                                        @Override
                                                        public void OnBindMobile() {
                                                            getUserInfo();
                                                        }

                                                        @Override
                                                        public void OnBindWechat() {
                                                            getUserInfo();
                                                        }
                                                    }))
                                                    .show();
                                        }
                                    });
                                }else{
                                    tvBind.setVisibility(View.GONE);
                                }
                                // The VIP badge and date show only when the user type string
                                // equals "VU"; for example an end date "D" renders as "D到期" (D
                                // expires).
                                if(result.getData().getUserType().equals("VU")){
                                    tvVip.setVisibility(View.VISIBLE);
                                    tvVipDate.setVisibility(View.VISIBLE);
                                    tvVipDate.setText(String.format("%s到期",result.getData().getVipEndDate()));
                                }else{
                                    tvVip.setVisibility(View.GONE);
                                    tvVipDate.setVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });

        }
    }

    @Override
    public int setLayoutResourceID() {
        // Layout inflated for this fragment; every id looked up in initView must exist in it.
        return R.layout.fragment_my_v2;
    }
}
