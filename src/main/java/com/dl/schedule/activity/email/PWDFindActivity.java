/*
 * Resets a forgotten password by email. The user requests a verification code, then submits the
 * address, the code and a new password. sendEmail and resetPWD each show a loading popup, post one
 * request and dismiss the popup in onEnd. The countdown starts only after the code request
 * succeeds, and a successful reset closes the screen.
 */
package com.dl.schedule.activity.email;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.ResetPWDV2Api;
import com.dl.schedule.http.api.SendEmailV2Api;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class PWDFindActivity extends BaseActivity {

    private ClearEditText edEmail,edCode,edPassword;
    private Button btnReset;
    private CountdownView btnSendCode;

    private BasePopupView loadView;
    private String password;

    @Override
    protected void initView() {
        setTitle("找回密码");
        edEmail = (ClearEditText) findViewById(R.id.ed_email);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        edPassword = findViewById(R.id.ed_password);
        btnReset = findViewById(R.id.btn_reset);

        btnSendCode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The 7 goes to the server as the type field of the code request; the bind screen
                // sends 1 through SendEmailApi instead.
                sendEmail(edEmail.getEditableText().toString(),7);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three boxes are read at click time, so resetPWD gets exactly what is on
                // screen.
                resetPWD(edEmail.getEditableText().toString(),
                        edCode.getEditableText().toString(),
                        edPassword.getEditableText().toString());
            }
        });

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

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_find;
    }

    private void sendEmail(String email, int type){
        if(StringUtils.isEmpty(email)){
            ToastUtils.show("请输入邮箱");
            return;
        }
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading().show();
        // This API takes the address as the identifier, while the bind screen's SendEmailApi uses
        // setEmail.
        EasyHttp.post(this)
                .api(new SendEmailV2Api()
                    .setIdentifier(email)
                    .setType(type)
                ).request(new HttpCallback<BaseResponse<Object>>(this){
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                     super.onSucceed(result);
                     // The countdown runs only after a successful send.
                     btnSendCode.start();
                    }
                    @Override
                    public void onFail(Exception e) {
                    super.onFail(e);
                    }
                    @Override
                    public void onEnd(Call call) {
                    super.onEnd(call);
                    // onEnd runs after success or failure, so the popup always closes.
                    if (loadView != null){
                    loadView.dismiss();
                }
            }
        });
    }

    /**
     * Checks email, code and new password for emptiness in that order and stops at the first empty
     * one. This screen has no confirmation box, so no match check is made.
     */
    private void resetPWD(String email, String code, String pwd){
        if(StringUtils.isEmpty(email)){
            ToastUtils.show("请输入邮箱");
            return;
        }
        if(StringUtils.isEmpty(code)){
            ToastUtils.show("请输入邮箱验证码");
            return;
        }
        if(StringUtils.isEmpty(pwd)){
            ToastUtils.show("请输入密码");
            return;
        }
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading().show();
        // The code goes in its own field here, while binding sends it as the credential.
        EasyHttp.post(this)
                .api(new ResetPWDV2Api()
                        .setIdentifier(email)
                        .setPwd(pwd)
                        .setCode(code)
                ).request(new HttpCallback<BaseResponse<Object>>(this){
            @Override
            public void onSucceed(BaseResponse<Object> result) {
                super.onSucceed(result);
                // Closing is the only action on success; no sign-in happens on this screen.
                finish();
            }
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                if (loadView != null){
                    loadView.dismiss();
                }
            }
        });

    }
}
