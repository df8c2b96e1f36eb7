/*
 * Lets a user set a new password by typing it twice and posting both values to the reset API.
 * resetPWD checks that both fields are filled and equal, stopping at the first failed check with a
 * toast. It then shows a loading popup and sends the request. The popup is dismissed in onEnd, and
 * a successful reply also closes the screen.
 */
package com.dl.schedule.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.UserResetPWDApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class PWDResetActivity extends BaseActivity {

    private ClearEditText edPwd, edPwdConfirm;
    private TextView tvPasswordTips;
    private Button btnReset;
    /**
     * These hold the text read on the latest button press and are the values put into the request.
     */
    private String password, passwordConfirm;
    private BasePopupView loadView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_reset;
    }

    @Override
    protected void initView() {
        setTitle("重置密码");
        edPwd = findViewById(R.id.ed_pwd);
        edPwdConfirm = findViewById(R.id.ed_pwd_confirm);
        tvPasswordTips = findViewById(R.id.tv_password_tips);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPWD();
            }
        });
    }

    private void resetPWD() {
        password = edPwd.getEditableText().toString();
        passwordConfirm = edPwdConfirm.getEditableText().toString();
        // The checks run in order and return early, so only the first problem is reported; an
        // empty new password is flagged even if the confirm field is also empty.
        if (StringUtils.isEmpty(password)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(passwordConfirm)) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        if (!StringUtils.equals(password, passwordConfirm)) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }
        // The loading popup is shown only after validation passes, so a rejected form never leaves
        // a popup on screen.
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading()
                .show();
        // Both the password and its confirmation are sent, although they were already checked to
        // be equal here.
        EasyHttp.post(this)
                .api(new UserResetPWDApi()
                        .setPwd(password)
                        .setVerify_pwd(passwordConfirm))
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // The screen only closes on success; on failure it stays open with the
                        // fields as entered.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd runs after both success and failure, so the loading popup is
                        // dismissed either way.
                        if (loadView != null) {
                            loadView.dismiss();
                        }
                    }
                });
    }

    /**
     * Nothing is loaded up front; all work starts from the reset button.
     */
    @Override
    protected void initData() {

    }
}
