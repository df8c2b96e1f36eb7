/*
 * Binds or unbinds a phone number on the current account with an SMS code, the mode set by the
 * type extra. Two text watchers enable the send-code button and the action button as the fields
 * fill in; the send button asks SendCodeApi for a code and starts its countdown only after the
 * server accepts. The action button checks both fields again and posts BindAuthApi or
 * UnBindAuthApi with the stored user_id, then on success posts the bind_auth bus event and closes
 * the screen.
 */
package com.dl.schedule.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.SendCodeApi;
import com.dl.schedule.http.api.UnBindAuthApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

public class BindPhoneActivity extends BaseActivity {

    private ClearEditText edPhone;
    private ClearEditText edCode;
    private CountdownView btnSendCode;
    private Button btnLogin;
    /**
     * Last phone text seen by the watcher; null until the phone field is first edited, which
     * StringUtils.isEmpty treats as empty.
     */
    private String phone;
    /**
     * 0 means bind and any other value means unbind, both for the labels and for the request sent.
     */
    private int type = 0;

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnLogin = findViewById(R.id.btn_login);

        if(type == 0){
            setTitle("绑定手机");
            btnLogin.setText("绑定");
        }else{
            setTitle("解绑手机");
            btnLogin.setText("解绑");
        }

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();

                // The send button stays disabled while its countdown runs, so typing cannot
                // re-enable it early; otherwise '1234' keeps it disabled and '12345' enables it.
                if (phone.length() < 5 || btnSendCode.isCount()) {
                    btnSendCode.setEnabled(false);
                } else {
                    btnSendCode.setEnabled(true);
                }
            }
        });

        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this watcher updates the action button, so clearing the phone field after
                // entering a code leaves it enabled; bindPhone and unBindPhone therefore validate
                // both fields again.
                if (StringUtils.isEmpty(s.toString()) || StringUtils.isEmpty(phone)) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested with type 1 for both binding and unbinding.
                EasyHttp.post(BindPhoneActivity.this)
                        .api(new SendCodeApi()
                                .setMobile(edPhone.getEditableText().toString())
                                .setType(1)
                        )
                        .request(new HttpCallback<BaseResponse<Object>>(BindPhoneActivity.this) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                ToastUtils.show("验证码已发送，请注意查收！");
                                // The countdown starts only on success, so a failed request leaves
                                // the button free for a retry.
                                btnSendCode.start();
                            }
                        });
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 0){
                    bindPhone();
                }else{
                    unBindPhone();
                }
            }
        });
    }

    /**
     * Validates both fields, then binds the phone to the stored user_id with the entered code as
     * the credential.
     */
    private void bindPhone(){
        if (StringUtils.isEmpty(edPhone.getEditableText().toString())) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (StringUtils.isEmpty(edCode.getEditableText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }

        EasyHttp.post(this)
                .api(new BindAuthApi()
                        .setBind_type(BindAuthApi.BIND_PHONE)
                        .setUser_id(SPStaticUtils.getString("user_id"))
                        .setIdentifier(edPhone.getEditableText().toString())
                        .setCredential(edCode.getEditableText().toString())
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // Binding a phone turns a visitor into a logged-in user: isVisitor is
                        // removed and isLogin set, the flags the startup routing in ADActivity
                        // reads.
                        SPStaticUtils.remove("isVisitor");
                        SPStaticUtils.put("isLogin", true);
                        // Notifies subscribers of bind_auth that the account's bindings changed.
                        BusUtils.post("bind_auth");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Mirrors bindPhone through UnBindAuthApi, still sending the BIND_PHONE type constant; unlike
     * binding, it leaves the login flags as they are.
     */
    private void unBindPhone(){
        if (StringUtils.isEmpty(edPhone.getEditableText().toString())) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (StringUtils.isEmpty(edCode.getEditableText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }

        EasyHttp.post(this)
                .api(new UnBindAuthApi()
                        .setBind_type(BindAuthApi.BIND_PHONE)
                        .setUser_id(SPStaticUtils.getString("user_id"))
                        .setIdentifier(edPhone.getEditableText().toString())
                        .setCredential(edCode.getEditableText().toString())
                )
                .request(new HttpCallback<BaseResponse<Object>>(this) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        BusUtils.post("bind_auth");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {

    }

}
