/*
 * Removes the email login linked to the current account. init reads the bound address from shared
 * preferences and closes the screen if none is stored. initView shows the address in a locked box,
 * and both requests use the stored value. The code button posts SendEmailApi with type 1 and
 * starts a countdown on success. The unbind button posts UnBindAuthApi with the email bind type,
 * the address, the entered code and the saved user_id, then posts two bus events and closes the
 * screen.
 */
package com.dl.schedule.activity.email;

import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.SendEmailApi;
import com.dl.schedule.http.api.UnBindAuthApi;
import com.dl.schedule.widget.ClearEditText;
import com.dl.schedule.widget.CountdownView;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import okhttp3.Call;

public class UnBindEmailActivity extends BaseActivity {

    private ClearEditText edEmail;
    private ClearEditText edCode;
    private CountdownView btnSendCode;
    private Button btnUnBind;

    private BasePopupView loadView;

    /**
     * Loaded once in init from the "email" preference; it is the only address either request ever
     * sends.
     */
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_unbind;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void init() {
        super.init();
        email = SPStaticUtils.getString("email");
        if (StringUtils.isEmpty(email)) {
            ToastUtils.show("未绑定邮箱，请稍后再试！");
            // Shows a toast explaining that no email is bound, then closes the screen.
            finish();
        }
    }

    @Override
    protected void initView() {
        setTitle("解绑邮箱");

        edEmail = findViewById(R.id.ed_email);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnUnBind = findViewById(R.id.btn_un_bind);

        edEmail.setText(email);
        // Disabled so that the shown address cannot be edited, which keeps the display equal to
        // the address that is sent.
        edEmail.setEnabled(false);

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored field, not the box text, using verification type 1.
                sendEmail(email, 1);
            }
        });

        btnUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindEmail(edCode.getEditableText().toString());
            }
        });
    }

    /**
     * Rejects an empty address with a toast before showing the popup, so no popup is left
     * undismissed.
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
                .api(new SendEmailApi().setEmail(email).setType(type))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // The countdown starts only after a successful send, so a failure leaves
                        // the button usable.
                        btnSendCode.start();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs on both success and failure, so the loading popup always closes.
                        super.onEnd(call);
                        if (null != loadView) {
                            loadView.dismiss();
                        }
                    }
                });
    }


    /**
     * 邮箱解绑
     */
    private void unBindEmail(String code) {
        // Only the code is checked locally; the address was already confirmed as non-empty in
        // init.
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入邮箱验证码");
            return;
        }

        // Uses the email bind type and sends the code as the credential, together with the user_id
        // saved in preferences.
        EasyHttp.post(this).api(new UnBindAuthApi().setBind_type(BindAuthApi.BIND_EMAIL).setIdentifier(email).setCredential(code).setUser_id(SPStaticUtils.getString("user_id")))
                .request(new HttpCallback<BaseResponse<Object>>(this) {

                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);
                        // Posts the "get_userinfo" and "bind_auth" bus tags so that their
                        // subscribers are notified before this screen closes.
                        BusUtils.post("get_userinfo");
                        BusUtils.post("bind_auth");
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // This request shows no loading popup, so no onEnd is needed to dismiss
                        // one.
                        super.onFail(e);
                    }

                });
    }
}
