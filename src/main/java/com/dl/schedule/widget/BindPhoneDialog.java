/*
 * Centered popup that binds a mobile number to the stored user id by SMS code. Text watchers gate
 * the two buttons: send-code needs at least five characters of phone and no running countdown.
 * Bind needs a non-empty code plus a phone value seen by the phone watcher. Sending a code starts
 * the countdown on success. Binding writes login flags through SPStaticUtils, calls the
 * OnBindListener and closes the dialog.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.SendCodeApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class BindPhoneDialog extends CenterPopupView {

    private ClearEditText edPhone,edCode;
    private CountdownView btnSendCode;
    private Button btnBind;
    private ImageView ivClose;
    private String phone;

    private OnBindListener onBindListener;

    public BindPhoneDialog(@NonNull Context context,OnBindListener onBindListener) {
        super(context);
        this.onBindListener=onBindListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bind_mobile;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();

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
                // Example: "1380" (4 characters) disables the button and "13800" enables it. If
                // btnSendCode.isCount() reports true, the button stays disabled whatever the
                // length.
                if (phone.length()>=5&&!btnSendCode.isCount()){
                    btnSendCode.setEnabled(true);
                }else {
                    btnSendCode.setEnabled(false);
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
                // phone is null until the phone field changes, and StringUtils.isEmpty treats null
                // as empty, so typing a code first leaves bind disabled. Clearing the phone
                // afterwards does not re-run this check.
                if (!StringUtils.isEmpty(s.toString())&&!StringUtils.isEmpty(phone)){
                    btnBind.setEnabled(true);
                }else {
                    btnBind.setEnabled(false);
                }
            }
        });


        btnSendCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current text of the phone field, not the cached phone value, with type
                // 1. There is no onFail override, so a failed request leaves the countdown idle
                // and the button usable.
                EasyHttp.post(BindPhoneDialog.this)
                        .api(new SendCodeApi()
                        .setMobile(edPhone.getEditableText().toString())
                        .setType(1))
                        .request(new HttpCallback<BaseResponse<Object>>(new OnHttpListener() {
                            @Override
                            public void onSucceed(Object result) {

                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        }) {
                            @Override
                            public void onSucceed(BaseResponse<Object> result) {
                                ToastUtils.show("验证码已发送，请注意查收！");
                                // Starts the countdown after the toast. While it runs, the phone
                                // watcher keeps the button disabled on any further edits.
                                btnSendCode.start();
                            }
                        });


            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        /**
         * 绑定手机
         */
        btnBind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }




    private void initView() {
        edPhone = findViewById(R.id.ed_phone);
        edCode = findViewById(R.id.ed_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnBind = findViewById(R.id.btn_bind);
        ivClose = findViewById(R.id.iv_close);
    }


    /**
     * 绑定手机
     */
    private void bindPhone() {

        // bindPhone reads the fields afresh, so these checks repeat the button gating. Phone is
        // checked before code, so with both empty only the phone prompt appears.
        if (StringUtils.isEmpty(edPhone.getEditableText().toString())) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (StringUtils.isEmpty(edCode.getEditableText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }


        // The identifier is the phone number and the credential is the SMS code, bound to the id
        // stored in SPStaticUtils under "user_id".
        EasyHttp.post(BindPhoneDialog.this)
                .api(new BindAuthApi().setBind_type(BindAuthApi.BIND_PHONE).setUser_id(SPStaticUtils.getString("user_id")).setIdentifier(edPhone.getEditableText().toString())
                .setCredential(edCode.getEditableText().toString()))
                .request(new HttpCallback<BaseResponse<Object>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {

                    }

                    @Override
                    public void onFail(Exception e) {

                    }
                }) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        super.onSucceed(result);

                        ToastUtils.show(result.getMessage());
                        // The visitor flag is dropped and isLogin set before the listener runs, so
                        // the listener already sees the updated preferences. Dismissal comes last.
                        SPStaticUtils.remove("isVisitor");
                        SPStaticUtils.put("isLogin",true);
                        if (onBindListener!=null) {
                            onBindListener.OnBind();
                        }
                        dismiss();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Shows the exception message and leaves the dialog open for another
                        // attempt.
                        ToastUtils.show(e.getMessage());

                    }
                });


    }

    /**
     * Called with no arguments after a successful bind, just before the dialog closes.
     */
    public interface OnBindListener{
        void OnBind();
    }


}
