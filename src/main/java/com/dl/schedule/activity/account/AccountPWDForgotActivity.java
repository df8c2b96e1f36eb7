/*
 * Lets a user reset an account's password. initView wires the reset button to resetPWD. resetPWD
 * checks the three text fields in a fixed order and, only when every check passes, posts the
 * account name and both password entries through EasyHttp. The reply comes back on an
 * OnHttpListener, where success and failure each show a toast. The screen stays open in both
 * cases.
 */
package com.dl.schedule.activity.account;

import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AccountForgotPWDApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

/**
 * 忘记密码界面
 */

public class AccountPWDForgotActivity extends BaseActivity {
    /**
     * Assigned in initView and read by resetPWD, so the button can only trigger a reset after
     * initView has run.
     */
    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ClearEditText etPasswordConfirm;
    private Button btnReset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_account_pwd;
    }

    @Override
    protected void initView() {
        setTitle("忘记密码");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPWD();
            }
        });

    }

    @Override
    protected void initData() {
    }

    /**
     * 重置密码
     */
    private void resetPWD() {
        // Each check that fails shows its own toast and returns at once, so only the first problem
        // is reported. With account and password both empty, the user sees only the account prompt
        // and nothing is sent.
        if (StringUtils.isEmpty(etAccount.getEditableText().toString())) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (StringUtils.isEmpty(etPassword.getEditableText().toString())) {
            ToastUtils.show("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(etPasswordConfirm.getEditableText().toString())) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        // The two entries must match character for character: "abc" against "abc " fails here. A
        // matching pair is still sent twice, as pwd and verify_pwd.
        if (!StringUtils.equals(etPassword.getEditableText().toString(), etPasswordConfirm.getEditableText().toString())) {
            ToastUtils.show("两次输入的密码不一致！");
            return;
        }
        // The field text is read again when the request is built rather than reused from the
        // checks, so each value sent is whatever the field holds at this moment.
        EasyHttp.post(this)
                .api(new AccountForgotPWDApi()
                        .setIdentifier(etAccount.getEditableText().toString())
                        .setPwd(etPassword.getEditableText().toString())
                        .setVerify_pwd(etPasswordConfirm.getEditableText().toString()))
                .request(new OnHttpListener<BaseResponse<String>>() {
                    @Override
                    public void onSucceed(BaseResponse<String> result) {
                        ToastUtils.show("重置成功！");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Whatever message the failure exception carries is shown as is.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
