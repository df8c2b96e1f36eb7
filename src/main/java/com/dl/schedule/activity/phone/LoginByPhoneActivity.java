/*
 * Signs the user in with a phone number and an SMS code, then sends them to the team screens. A
 * checkbox whose label carries links to the user and privacy agreements sets isAgree, and both the
 * send-code and login buttons require that flag. sendPhoneCode requests a code and starts the
 * countdown button. loginByPhone posts the phone number and code, stores the returned profile and
 * token, and then calls getGroupList. getGroupList opens either a team's main screen or the group
 * guide, then finishes the other activities and this one.
 */
package com.dl.schedule.activity.phone;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.WebViewActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.HttpCacheManager;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.LoginApi;
import com.dl.schedule.http.api.SendCodeApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class LoginByPhoneActivity extends BaseActivity {

    private ClearEditText edPhone;
    private ClearEditText edCode;
    private CountdownView btnSendCode;
    private Button btnLogin;
    private AppCompatCheckBox cbAgree;
    /**
     * Mirrors the checkbox state; because it starts false, nothing can be sent until the user
     * ticks the box.
     */
    private boolean isAgree = false;
    /**
     * Loading popup shown during login, kept in a field so that both the login callback and the
     * group-list callback can dismiss it.
     */
    private BasePopupView loadView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initView() {
        setTitle("短信登录");
        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnLogin = findViewById(R.id.btn_login);
        cbAgree = findViewById(R.id.cb_agree);
        // The listener keeps isAgree in step with the box, so the click handlers read a field
        // instead of querying the view.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });
        // Builds the checkbox label as agreement text with the app name, followed by two clickable
        // agreement titles. Each span opens WebViewActivity with a page address and a title, and
        // updateDrawState draws the span in blue without the default underline.
        SpanUtils.with(cbAgree)
                .append(String.format("同意%s", AppUtils.getAppName())).append("《用户协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                // The page address is built by appending a relative path to a fixed base address.
                intent.putExtra("url", String.format("%shtml/user_agreement.htm", "https://schedule.example/"));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#0073FF"));
            }
        }).append("和").append("《隐私协议》").setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("url", String.format("%shtml/privacy_policy.htm", "https://schedule.example/"));
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#0073FF"));
            }
        }).create();
        // Both buttons check the same agreement flag and show the same prompt when it is false.
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    sendPhoneCode();
                } else {
                    ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
                }
            }


        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    loginByPhone();
                } else {
                    ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks the agreement again, then requires a non-empty phone number and then a non-empty
     * code, in that order, so only the first missing field is reported. Empty means null or zero
     * length, so input made only of spaces passes.
     */
    private void loginByPhone() {
        if (isAgree) {
            if (StringUtils.isEmpty(edPhone.getEditableText().toString())) {
                ToastUtils.show("请输入手机号");
            } else if (StringUtils.isEmpty(edCode.getEditableText().toString())) {
                ToastUtils.show("请输入验证码");
            } else {

                // The loading popup appears before the request is sent and is dismissed in onEnd.
                loadView = new XPopup.Builder(getActivityContext())
                        .asLoading()
                        .show();
                EasyHttp.post(this)
                        .api(new LoginApi()
                                .setLogin_type(LoginApi.LOGIN_PHONE)
                                .setIdentifier(edPhone.getEditableText().toString())
                                .setCredential(edCode.getEditableText().toString()))
                        .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {
                            @Override
                            public void onSucceed(BaseResponse<UserInfoBean> result) {
                                ToastUtils.show(result.getMessage());
                                // Empties the MMKV store returned by HttpCacheManager before the
                                // new account's data is saved.
                                HttpCacheManager.getMmkv().clearAll();
                                // Saves the returned profile fields to shared preferences,
                                // including user_id, which the shift list screen sends as its data
                                // id.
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
                                // Adds the token as a global request header, so later requests
                                // made through EasyHttp carry it.
                                EasyConfig.getInstance().addHeader("__requestverificationtoken", result.getData().getToken());
                                // Marks the session as logged in, announces it on the "login" bus
                                // tag and sets RESULT_OK for a caller that started this screen for
                                // a result, all before team routing begins.
                                SPStaticUtils.put("isLogin", true);
                                BusUtils.post("login", true);
                                setResult(RESULT_OK);
                                getGroupList();
                            }

                            @Override
                            public void onEnd(Call call) {
                                super.onEnd(call);
                                if (loadView != null) {
                                    loadView.dismiss();
                                }
                            }
                        });
            }
        } else {
            ToastUtils.show("请先阅读并同意《隐私条款》和《用户协议》");
        }
    }


    /**
     * Only the phone field is checked here, because the click handler has already checked the
     * agreement. Type 1 is sent with the number, and the countdown starts only after the server
     * reports success.
     */
    private void sendPhoneCode() {
        if (StringUtils.isEmpty(edPhone.getEditableText().toString())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        EasyHttp.post(this)
                .api(new SendCodeApi()
                        .setMobile(edPhone.getEditableText().toString())
                        .setType(1))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        ToastUtils.show("验证码已发送，请注意查收！");
                        btnSendCode.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Shows the exception's message after the default failure handling in
                        // super.onFail.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    private void getGroupList() {
        EasyHttp.get(this)
                .api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // A non-empty team list leads to GroupMainActivity; a false success flag,
                        // null data or an empty list sends the user to GroupGuideActivity instead.
                        if (result.getSuccess() && result.getData()!=null && result.getData().size() != 0) {
                            // If preferences already hold a team_id, that id and the saved admin
                            // flag are reused, with is_admin defaulting to true when it is
                            // missing. Otherwise the first team in the response is taken, and its
                            // id, admin flag, name and QR code are saved for later launches.
                            if (SPStaticUtils.contains("team_id")) {
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin",true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                // After the team screen is started, the rest of the activity stack
                                // and this screen are finished.
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            }else{
                                Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                                intent.putExtra("team_id", result.getData().get(0).getTeamId());
                                // The server gives the admin flag as an int; only 1 counts as
                                // admin, so 0 or any other value is treated as false.
                                intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                                SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                                SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                                SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                finish();
                            }

                        } else {
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        ActivityUtils.finishAllActivitiesExceptNewest();
                        finish();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (loadView != null) {
                            loadView.dismiss();
                        }
                    }
                });
    }
}
