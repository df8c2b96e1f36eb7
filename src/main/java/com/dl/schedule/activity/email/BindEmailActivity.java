/*
 * Binds an email address to the signed-in account. The user first requests a verification code,
 * then enters that code with a password typed twice and submits everything in one request. Two
 * text watchers copy the latest password and confirmation into fields and show or hide a mismatch
 * hint. bindEmail reads those same fields to stop a submit whose password is empty or doesn't
 * match. Each request shows a loading popup that its onEnd dismisses, and a successful bind posts
 * two bus events and closes the screen.
 */
package com.dl.schedule.activity.email;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.UserInfoBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.SendEmailApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class BindEmailActivity extends BaseActivity {

    private ClearEditText edEmail,edCode,edPassword,edPasswordConfirm;
    private TextView tvPasswordTips;

    private Button btnBind;
    private CountdownView btnSendCode;

    /**
     * Loading popup of the most recent request. Each new request replaces it, and the request's
     * onEnd dismisses whichever popup is current.
     */
    private BasePopupView loadView;

    /**
     * Hold the latest text of the two password boxes, written only by the watchers in initView.
     * Each stays null until the user first types in its box, which bindEmail treats as empty.
     */
    private String password, passwordConfirm;

    @Override
    protected void initView() {
        setTitle("绑定邮箱");
        edEmail = (ClearEditText) findViewById(R.id.ed_email);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);

        edPassword = findViewById(R.id.ed_password);
        edPasswordConfirm = findViewById(R.id.ed_password_confirm);
        tvPasswordTips = (TextView) findViewById(R.id.tv_password_tips);

        btnBind = findViewById(R.id.btn_bind);

        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows only when both boxes hold text and differ. For example, "abc"
                // against "ab" shows it, while emptying either box hides it, so a half-filled form
                // isn't flagged.
                password = s.toString();
                if(StringUtils.isEmpty(passwordConfirm) || StringUtils.isEmpty(password)){
                    tvPasswordTips.setVisibility(View.GONE);
                }else {
                    if(!StringUtils.equals(password,passwordConfirm)){
                        tvPasswordTips.setVisibility(View.VISIBLE);
                    }else {
                        tvPasswordTips.setVisibility(View.GONE);
                    }
                }
            }
        });
        edPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the password watcher, run again from this side so the hint follows
                // whichever box was edited last.
                passwordConfirm = s.toString();
                if(StringUtils.isEmpty(passwordConfirm) || StringUtils.isEmpty(password)){
                    tvPasswordTips.setVisibility(View.GONE);
                }else {
                    if(!StringUtils.equals(password,passwordConfirm)){
                        tvPasswordTips.setVisibility(View.VISIBLE);
                    }else {
                        tvPasswordTips.setVisibility(View.GONE);
                    }
                }
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1 goes to the server as the type field of the code request; the
                // password-reset screen sends 7 through a different API.
                sendEmail(edEmail.getEditableText().toString(),1);
            }
        });

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindEmail checks the watcher-held password and confirmation, then sends the pwd
                // argument read here from the same box.
                bindEmail(edEmail.getEditableText().toString(),edCode.getEditableText().toString(),edPassword.getEditableText().toString());
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Requests a verification code for the address and passes the type value unchanged to
     * SendEmailApi.
     */
    private void sendEmail(String email, int type){
        // Only emptiness is checked; no format check happens before the request is sent.
        if(StringUtils.isEmpty(email)){
            ToastUtils.show("请输入邮箱");
            return;
        }
        loadView = new XPopup.Builder(getActivityContext())
                .asLoading().show();
        EasyHttp.post(this)
                .api(new SendEmailApi()
                        .setEmail(email)
                        .setType(type)
                ).request(new HttpCallback<BaseResponse<Object>>(this){
            @Override
            public void onSucceed(BaseResponse<Object> result) {
                super.onSucceed(result);
                // The countdown starts only after a successful send, not on the click itself.
                btnSendCode.start();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // EasyHttp calls onEnd after both success and failure, so the popup closes either
                // way.
                if (loadView != null){
                    loadView.dismiss();
                }
            }
        });
    }

    /**
     * Checks, in order, email, code, password and the password match. It shows a toast and returns
     * at the first failure, so the popup and the request come only after all four checks pass.
     */
    private void bindEmail(String email, String code, String pwd){
        if(StringUtils.isEmpty(email)){
            ToastUtils.show("请输入邮箱");
            return;
        }
        if(StringUtils.isEmpty(code)){
            ToastUtils.show("请输入邮箱验证码");
            return;
        }
        if(StringUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            return;
        }
        // Compares the watcher-held values, so this check agrees with the hint shown under the
        // boxes.
        if(!StringUtils.equals(password,passwordConfirm)){
            ToastUtils.show("两次输入的密码不一致");
            return;
        }

        loadView = new XPopup.Builder(getActivityContext())
                .asLoading().show();
        // The user id comes from preferences saved at login, the address travels as the
        // identifier, and the emailed code travels as the credential.
        EasyHttp.post(this)
                .api(new BindAuthApi()
                .setBind_type(BindAuthApi.BIND_EMAIL)
                .setUser_id(SPStaticUtils.getString("user_id"))
                .setIdentifier(email)
                .setPwd(pwd)
                .setCredential(code)
                ).request(new HttpCallback<BaseResponse<UserInfoBean>>(this){
            @Override
            public void onSucceed(BaseResponse<UserInfoBean> result) {
                super.onSucceed(result);
                // Notifies subscribers of the get_userinfo and bind_auth tags before the screen
                // closes.
                BusUtils.post("get_userinfo");
                BusUtils.post("bind_auth");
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_bind;
    }
}
