/*
 * Login screen that offers account/password, WeChat, visitor, email and phone sign-in, plus
 * registration, password recovery and links to agreement pages. Most sign-in paths first require
 * the agreement checkbox to be ticked, which is mirrored into isAgree. Account, WeChat and visitor
 * logins post to the server, save the returned profile through SPStaticUtils, attach the token as
 * a request header and post a "login" bus event, then call getGroupList. getGroupList opens either
 * GroupMainActivity or GroupGuideActivity and closes this screen. WeChat login runs in two steps:
 * getWxCode sends an authorization request, and the resulting code comes back through the
 * "login_wechat" bus tag into checkFirst, which only works while the activity is registered with
 * BusUtils between onStart and onDestroy.
 */
package com.dl.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.email.LoginByEmailActivity;
import com.dl.schedule.activity.email.PWDFindActivity;
import com.dl.schedule.activity.email.RegisterByEmailActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.phone.LoginByPhoneActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.HttpCacheManager;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.http.api.LoginV5Api;
import com.dl.schedule.utils.WxRegisterHelper;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.DrawableTextView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import okhttp3.Call;

/**
 * Login entry screen; success handling is split between the three login callbacks and the shared
 * group-routing step.
 */
public class LoginActivity extends BaseActivity {


    private TitleBar tbLogin;
    private ClearEditText edAccount;
    private ClearEditText edPwd;
    private Button btnLogin;
    private AppCompatCheckBox cbAgree;
    /**
     * Mirrors the agreement checkbox and starts false, so every gated action is refused until the
     * user ticks it.
     */
    private boolean isAgree = false;
    private DrawableTextView tvWechatLogin;
    private DrawableTextView tvYoukeLogin;
    private DrawableTextView tvEmailLogin;
    private DrawableTextView tvPhoneLogin;
    private DrawableTextView tvContact;
    private TextView tvReg;
    private String phone;
    /**
     * Loading popup, created only by visitorLogin and dismissed when the visitor request fails or
     * when the group request ends; it stays null for the other login paths.
     */
    private BasePopupView loadView;
    private TextView tvForgot;

    /**
     * Finishes every activity in the stack except the newest, so back navigation from this screen
     * does not return to pages from an earlier session.
     */
    @Override
    protected void init() {
        super.init();
        ActivityUtils.finishAllActivitiesExceptNewest();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    /**
     * Binds the views, styles the status bar over the title bar, and wires click handlers; the
     * agreement label is built here as spans on the checkbox text.
     */
    @Override
    protected void initView() {
        hideTitleBar();
        tbLogin = findViewById(R.id.tb_login);
        edAccount = findViewById(R.id.ed_account);
        edPwd = findViewById(R.id.ed_pwd);
        btnLogin = findViewById(R.id.btn_login);
        cbAgree = findViewById(R.id.cb_agree);
        tvWechatLogin = findViewById(R.id.tv_wechat_login);
        tvYoukeLogin = findViewById(R.id.tv_youke_login);
        tvEmailLogin = findViewById(R.id.tv_email_login);
        tvPhoneLogin = findViewById(R.id.tv_phone_login);
        tvContact = findViewById(R.id.tv_contact);
        tvReg = findViewById(R.id.tv_reg);
        tvForgot = findViewById(R.id.tv_forgot);
        ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar().titleBar(tbLogin).init();
        tbLogin.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        // Keeps isAgree in sync with the box; the handlers read the field instead of querying the
        // checkbox.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByAccount();
            }
        });
        // WeChat login is gated on the agreement; the installed-package check only shows a toast
        // and does not stop the authorization request.
        tvWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    if (!isWeixinAvilible(getActivityContext())) {
                        ToastUtils.show("未安装微信，请安装后再试！");
                    }
                    getWxCode();
                } else {
                    ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
                }

            }
        });
        // Visitor login checks the agreement here, because visitorLogin itself does not check it.
        tvYoukeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    visitorLogin();
                } else {
                    ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
                }

            }
        });
        tvEmailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    ActivityUtils.startActivity(LoginByEmailActivity.class);
                } else {
                    ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
                }

            }
        });
        // Phone login, registration and password recovery open their screens without checking the
        // agreement.
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(LoginByPhoneActivity.class);
            }
        });
        tvReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(RegisterByEmailActivity.class);
            }
        });
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PWDFindActivity.class);
            }
        });
        // Builds the checkbox label: each setClickSpan applies to the text appended just before
        // it, so only the two bracketed agreement titles are clickable and open WebViewActivity
        // with a "url" and "title" extra.
        SpanUtils.with(cbAgree)
                .append(String.format("同意%s", AppUtils.getAppName()))
                .append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                        intent.putExtra("url", String.format("%shtml/user_agreement.htm", "https://schedule.example/"));
                        intent.putExtra("title", "用户协议");
                        startActivity(intent);
                    }

                    // Keeps the link color but removes the default underline that ClickableSpan
                    // draws.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#0073FF"));
                    }
                })
                .append("和")
                .append("《隐私协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                        intent.putExtra("url", String.format("%shtml/privacy_policy.htm", "https://schedule.example/"));
                        intent.putExtra("title", "隐私协议");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#0073FF"));
                    }
                }).create();

        // Opens the contact page in the same WebViewActivity, using the same "url"/"title" extras
        // as the agreement links.
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url",String.format("%shtml/contact_us.html","https://schedule.example/"));
                intent.putExtra("title","联系我们");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Starts WeChat authorization with the user-info scope; the state value is returned with the
     * response so the reply can be matched to this request, and the code itself arrives later
     * through the "login_wechat" bus tag.
     */
    public void getWxCode(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dl.schedule";
        WxRegisterHelper.getInstance(getActivityContext()).getIwxapi().sendReq(req);
    }
    /**
     * Receives the WeChat authorization code on the main thread; the tag must match the posting
     * side exactly, and the call is only delivered while this activity is registered in onStart.
     */
    @BusUtils.Bus(tag = "login_wechat", threadMode = BusUtils.ThreadMode.MAIN)
    public void checkFirst(String code) {
        loginByWeChat(code);
    }

    /**
     * Validates that both fields are non-empty, where StringUtils.isEmpty also treats null as
     * empty, then posts a LoginV5Api request with the password sent both as pwd and as credential.
     */
    private void loginByAccount() {
        if (isAgree) {
            if (StringUtils.isEmpty(edAccount.getEditableText().toString())) {
                ToastUtils.show("请输入邮箱或手机号");
                return;
            }
            if (StringUtils.isEmpty(edPwd.getEditableText().toString())) {
                ToastUtils.show("请输入密码");
                return;
            }
            EasyHttp.post(this).api(new LoginV5Api().setLogin_type(LoginApi.LOGIN_ACCOUNT).setIdentifier(edAccount.getEditableText().toString())
                            .setPwd(edPwd.getEditableText().toString()).setCredential(edPwd.getEditableText().toString()))
                    .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<UserInfoBean> result) {
                            ToastUtils.show(result.getMessage());
                            // Clears the MMKV store from HttpCacheManager before writing the new
                            // profile, so entries kept from a previous account are dropped.
                            HttpCacheManager.getMmkv().clearAll();
                            SPStaticUtils.put("token", result.getData().getToken());
                            SPStaticUtils.put("user_id", result.getData().getUserId());
                            SPStaticUtils.put("user_no", result.getData().getUserNo());
                            SPStaticUtils.put("nick_name", result.getData().getNickName());
                            SPStaticUtils.put("mobile", result.getData().getMobile());
                            SPStaticUtils.put("email", result.getData().getEmail());
                            SPStaticUtils.put("user_type", result.getData().getUserType());
                            SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                            SPStaticUtils.put("total_days", result.getData().getTotalDays());
                            SPStaticUtils.put("avatar", result.getData().getAvatar());
                            SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                            SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays());
                            SPStaticUtils.put("is_bind_mobile", result.getData().getIs_bind_mobile());
                            SPStaticUtils.put("is_bind_email", result.getData().getIs_bind_email());
                            SPStaticUtils.put("is_bind_wechart", result.getData().getIs_bind_wechart());
                            SPStaticUtils.put("account", result.getData().getAccount());
                            SPStaticUtils.put("is_bind_account_pwd", result.getData().getIs_bind_account_pwd());
                            SPStaticUtils.put("current_login_type", result.getData().getCurrent_login_type());
                            // The token header is added before getGroupList runs, so the group
                            // request made right after is sent with the new token.
                            EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());
                            SPStaticUtils.put("isLogin", true);
                            // Notifies other registered screens of the login, then marks this
                            // activity's result as OK for any caller that started it for a result.
                            BusUtils.post("login", true);
                            setResult(RESULT_OK);
                            getGroupList();
                        }
                    });
        } else {
            ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
        }
    }

    /**
     * Sends the WeChat code as the identifier of a LoginApi request; the agreement is checked
     * again here because this method is reached from the bus rather than from the button.
     */
    private void loginByWeChat(String identifier) {
        if (isAgree) {
            // On success it stores the same set of keys, in the same order, as the account login,
            // so a change to one key list should be copied to the other callbacks.
            EasyHttp.post(this).api(new LoginApi().setLogin_type(LoginApi.LOGIN_WECHAT).setIdentifier(identifier))
                    .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                        @Override
                        public void onSucceed(BaseResponse<UserInfoBean> result) {
                            ToastUtils.show(result.getMessage());
                            HttpCacheManager.getMmkv().clearAll();
                            SPStaticUtils.put("token", result.getData().getToken());
                            SPStaticUtils.put("user_id", result.getData().getUserId());
                            SPStaticUtils.put("user_no", result.getData().getUserNo());
                            SPStaticUtils.put("nick_name", result.getData().getNickName());
                            SPStaticUtils.put("mobile", result.getData().getMobile());
                            SPStaticUtils.put("email", result.getData().getEmail());
                            SPStaticUtils.put("user_type", result.getData().getUserType());
                            SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                            SPStaticUtils.put("total_days", result.getData().getTotalDays());
                            SPStaticUtils.put("avatar", result.getData().getAvatar());
                            SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                            SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays());
                            SPStaticUtils.put("is_bind_mobile", result.getData().getIs_bind_mobile());
                            SPStaticUtils.put("is_bind_email", result.getData().getIs_bind_email());
                            SPStaticUtils.put("is_bind_wechart", result.getData().getIs_bind_wechart());
                            SPStaticUtils.put("account", result.getData().getAccount());
                            SPStaticUtils.put("is_bind_account_pwd", result.getData().getIs_bind_account_pwd());
                            SPStaticUtils.put("current_login_type", result.getData().getCurrent_login_type());
                            EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());
                            SPStaticUtils.put("isLogin", true);
                            BusUtils.post("login", true);
                            setResult(RESULT_OK);
                            getGroupList();
                        }
                    });
        } else {
            ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
        }
    }

    /**
     * Logs in with the device's unique id as identifier, so the same device maps to the same
     * visitor account; a loading popup covers the request.
     */
    public void visitorLogin() {
        loadView = new XPopup.Builder(getActivityContext()).asLoading().show();
        EasyHttp.post(this).api(new LoginApi().setLogin_type(LoginApi.LOGIN_VISITOR).setIdentifier(DeviceUtils.getUniqueDeviceId()))
                .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                             @Override
                             public void onSucceed(BaseResponse<UserInfoBean> result) {
                                 // Unlike the other two paths, this callback does not clear the
                                 // MMKV store, and it sets isLogin before the profile fields.
                                 SPStaticUtils.put("isLogin", true);
                                 SPStaticUtils.put("token", result.getData().getToken());
                                 SPStaticUtils.put("user_id", result.getData().getUserId());
                                 SPStaticUtils.put("user_no", result.getData().getUserNo());
                                 SPStaticUtils.put("nick_name", result.getData().getNickName());
                                 SPStaticUtils.put("mobile", result.getData().getMobile());
                                 SPStaticUtils.put("email", result.getData().getEmail());
                                 SPStaticUtils.put("user_type", result.getData().getUserType());
                                 SPStaticUtils.put("register_date", result.getData().getRegisterDate());
                                 SPStaticUtils.put("total_days", result.getData().getTotalDays());
                                 SPStaticUtils.put("avatar", result.getData().getAvatar());
                                 SPStaticUtils.put("vip_end_date", result.getData().getVipEndDate());
                                 SPStaticUtils.put("vip_usable_days", result.getData().getVipUsableDays());
                                 SPStaticUtils.put("is_bind_mobile", result.getData().getIs_bind_mobile());
                                 SPStaticUtils.put("is_bind_email", result.getData().getIs_bind_email());
                                 SPStaticUtils.put("is_bind_wechart", result.getData().getIs_bind_wechart());
                                 SPStaticUtils.put("account", result.getData().getAccount());
                                 SPStaticUtils.put("is_bind_account_pwd", result.getData().getIs_bind_account_pwd());
                                 SPStaticUtils.put("current_login_type", result.getData().getCurrent_login_type());
                                 EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());
                                 BusUtils.post("login", true);
                                 setResult(RESULT_OK);
                                 getGroupList();

                             }

                             // Dismisses the loading popup on failure; on success it stays visible
                             // until getGroupList's onEnd dismisses it.
                             @Override
                             public void onFail(Exception e) {
                                 super.onFail(e);
                                 if (loadView != null) {
                                     loadView.dismiss();
                                 }
                             }
                         }
                );
    }

    /**
     * Fetches the user's group list with the header set at login and picks the next screen from
     * the result.
     */
    private void getGroupList() {
        EasyHttp.get(this).api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // A successful response with at least one group leads to
                        // GroupMainActivity; an unsuccessful, null or empty list leads to
                        // GroupGuideActivity.
                        if (result.getSuccess() && result.getData() != null && result.getData().size() != 0) {
                            // A stored team_id from an earlier session wins over the server list;
                            // is_admin then defaults to true if it was never saved.
                            if (SPStaticUtils.contains("team_id")) {
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            } else {
                                // With no stored team, the first group is chosen and saved; for
                                // example, with two groups returned and no saved team_id, item 0's
                                // id, admin flag (1 means admin), name and code are stored.
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id", result.getData().get(0).getTeamId());
                                intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                                SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                                SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                                SPStaticUtils.put("group_mode", true);

                                startActivity(intent);
                                // Starting the new screen first and then finishing the rest leaves
                                // GroupMainActivity as the only activity in the stack.
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            }
                        } else {
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            finish();
                        }
                    }

                    // Any failure of the group request falls back to the guide screen, the same as
                    // an empty list.
                    @Override
                    public void onFail(Exception e) {
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        finish();
                    }

                    // Runs after success or failure, so the visitor loading popup is always
                    // dismissed once routing has been decided.
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (loadView != null) {

                            loadView.dismiss();
                        }
                    }
                });
    }

    /**
     * Scans the packages reported by PackageManager for WeChat's package name and returns on the
     * first match; a null list or no match yields false.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers for bus events while the activity is started, so the WeChat code and other tagged
     * events reach checkFirst.
     */
    @Override
    public void onStart() {
        super.onStart();
        BusUtils.register(this);
    }

    /**
     * Unregisters from the bus when the activity is destroyed, ending delivery to checkFirst.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
