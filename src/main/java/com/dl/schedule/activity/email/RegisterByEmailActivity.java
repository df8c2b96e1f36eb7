/*
 * Lets a user create an account with an email address, a mailed verification code and a password.
 * The send-code button posts the address to SendEmailV2Api and, on success, starts the button's
 * countdown. The register button checks the inputs locally, posts them to EmailCreateApi, shows
 * the server's message and closes the screen. Both requests share one loading popup field: each
 * request shows a new popup and dismisses it when the call ends. getGroupList fetches the user's
 * groups and opens either the group guide or a group's main screen, saving the chosen group's
 * details in shared preferences.
 */
package com.dl.schedule.activity.email;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.GroupManageListBean;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.EmailCreateApi;
import com.dl.schedule.http.api.GetGroupManageListV2Api;
import com.dl.schedule.http.api.SendEmailV2Api;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class RegisterByEmailActivity extends BaseActivity {

    private ClearEditText edEmail;
    private ClearEditText edCode;
    private CountdownView btnSendCode;
    private ClearEditText edPassword;
    private ClearEditText edPasswordConfirm;
    private Button btnRegister;
    private TextView tvPasswordTips;

    /**
     * Written by the password box's text watcher after every edit, so it always mirrors the box;
     * the register check tests this field for emptiness rather than its pwd argument.
     */
    private String password;
    private String passwordConfirm;

    /**
     * Holds the popup of the latest request only; each request overwrites it, and each onEnd
     * dismisses whatever the field holds at that moment.
     */
    private BasePopupView loadView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_register;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle("创建新账号");

        edEmail = findViewById(R.id.ed_email);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        edPassword = findViewById(R.id.ed_password);
        edPasswordConfirm = findViewById(R.id.ed_password_confirm);
        btnRegister = findViewById(R.id.btn_register);
        tvPasswordTips = findViewById(R.id.tv_password_tips);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always requests type 1 with the raw box text; an empty address is rejected
                // inside sendEmail before any popup or request.
                sendEmail(edEmail.getEditableText().toString(), 1);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current text of the three boxes; the confirm box is read later,
                // inside loginByEmail.
                loginByEmail(edEmail.getEditableText().toString(), edCode.getEditableText().toString(), edPassword.getEditableText().toString());
            }
        });

        // Only afterTextChanged does work, copying the finished text into the password field.
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
            }
        });
    }

    /**
     * Returns early with a toast on an empty address, so no loading popup is left open and no
     * request is made.
     */
    private void sendEmail(String email, int type) {
        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        loadView = new XPopup.Builder(getActivityContext())
                .asLoading()
                .show();

        EasyHttp.post(this)
                .api(new SendEmailV2Api().setIdentifier(email).setType(type))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button ready to press again.
                        btnSendCode.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // onEnd runs after both success and failure, so dismissing here closes the
                        // popup in every outcome.
                        super.onEnd(call);
                        if (null != loadView) {
                            loadView.dismiss();
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order (email, code, password, confirmation), and the first failure
     * shows its own toast and returns, so only one message appears.
     */
    private void loginByEmail(String email, String code, String pwd) {
        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入邮箱验证码");
            return;
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        } else if (!StringUtils.equals(pwd, edPasswordConfirm.getEditableText().toString())) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }

        loadView = new XPopup.Builder(getActivityContext())
                .asLoading()
                .show();

        EasyHttp.post(this)
                .api(new EmailCreateApi().setIdentifier(email).setPwd(pwd).setCode(code))
                .request(new HttpCallback<BaseResponse<UserInfoBean>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<UserInfoBean> result) {
                        // Skips the parent callback, shows the server's message text and closes
                        // this screen.
                        ToastUtils.show(result.getMessage());
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (null != loadView) {
                            loadView.dismiss();
                        }
                    }
                });
    }


    /**
     * Shows no popup of its own; its onEnd only dismisses a popup that an earlier request left in
     * loadView.
     */
    private void getGroupList() {
        EasyHttp.get(this).api(GetGroupManageListV2Api.class)
                .request(new HttpCallback<BaseListResponse<GroupManageListBean>>(this) {
                    @Override
                    public void onSucceed(BaseListResponse<GroupManageListBean> result) {
                        // A failed response, a null list and an empty list all count as having no
                        // group and lead to the guide screen.
                        if (!result.getSuccess() || result.getData() == null || result.getData().size() == 0) {
                            // 没有团队时跳转到团队指导界面
                            ActivityUtils.startActivity(GroupGuideActivity.class);
                            finish();
                        } else if (SPStaticUtils.contains("team_id")) {
                            // 跳转到上次选择的团队界面
                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                            intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                            // If is_admin was never saved, the user is treated as an admin.
                            intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                            // 更新团队模式状态为团队模式
                            SPStaticUtils.put("group_mode", true);
                            startActivity(intent);
                            // Clears the older screens so that back does not return to
                            // registration, then finish closes this one.
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            finish();
                        } else {
                            // 如果没有上次选择的团队，跳转到默认的第一个团队界面
                            Intent intent = new Intent(getActivityContext(), GroupMainActivity.class);
                            // This branch is reached only with a non-empty list, so index 0 is
                            // always in range.
                            intent.putExtra("team_id", result.getData().get(0).getTeamId());
                            // The numeric flag becomes a boolean: 1 gives true and any other value
                            // gives false.
                            intent.putExtra("is_admin", result.getData().get(0).getIs_admin() == 1);
                            // Saving the first group here makes later visits take the
                            // saved-team_id branch above.
                            SPStaticUtils.put("team_id", result.getData().get(0).getTeamId());
                            SPStaticUtils.put("is_admin", result.getData().get(0).getIs_admin() == 1);
                            SPStaticUtils.put("team_name", result.getData().get(0).getTeamName());
                            SPStaticUtils.put("qr_code", result.getData().get(0).getTeamQcode());
                            // 更新团队模式状态为团队模式
                            SPStaticUtils.put("group_mode", true);
                            startActivity(intent);
                            ActivityUtils.finishAllActivitiesExceptNewest();
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Network failure also goes to the guide screen, and the parent callback
                        // is skipped.
                        ActivityUtils.startActivity(GroupGuideActivity.class);
                        finish();
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        if (null != loadView) {
                            loadView.dismiss();
                        }
                    }
                });
    }
}
