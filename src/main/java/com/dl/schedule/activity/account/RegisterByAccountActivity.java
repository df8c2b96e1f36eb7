/*
 * Creates a new account from an account name, a password typed twice and an image captcha code.
 * initView requests a captcha at once and again on each tap of the image, and every request
 * carries a fresh key from getK that is kept in verifyKey. registerByAccount checks the fields in
 * a fixed order, then posts them along with that key. On success the screen closes, and on failure
 * the exception message is shown.
 */
package com.dl.schedule.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.CreateAccountApi;
import com.dl.schedule.http.api.GetVerifyImgApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.UUID;

/**
 * 注册账号界面
 */

public class RegisterByAccountActivity extends BaseActivity {
    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ClearEditText etPasswordConfirm;
    private ClearEditText etVerifyCode;
    private ImageView ivVerify;
    /**
     * Key of the newest captcha request. It must be sent together with a code read from that same
     * picture.
     */
    private String verifyKey;
    private Button btnRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_account;
    }

    @Override
    protected void initView() {
        setTitle("注册账号");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        etVerifyCode = findViewById(R.id.et_verify_code);
        ivVerify = findViewById(R.id.iv_verify);
        btnRegister = findViewById(R.id.btn_register);
        // Runs before the register button is wired, so verifyKey already holds a key when
        // registration can first be triggered.
        getVerifyImg();
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImg();
            }
        });
        // The button only starts the checks in registerByAccount. A request goes out only when all
        // of them pass.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerByAccount();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取验证码图片数据
     */
    private void getVerifyImg() {
        // Requests the captcha picture under a new key from getK. The listener receives the body
        // as a plain String.
        EasyHttp.get(this)
                .api(new GetVerifyImgApi()
                        .setK(getK()))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Strips the first and last character of the body and loads the rest,
                            // e.g. "abc" (with quotes) becomes abc. A body of under two characters
                            // makes substring throw, which the catch absorbs.
                            Glide.with(RegisterByAccountActivity.this)
                                    .load(result.substring(1, result.length() - 1))
                                    .error(R.mipmap.ic_img_load_error)
                                    .into(ivVerify);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failure is silent. The image view keeps the old picture while verifyKey has
                    // already moved to the new key.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * 注册账号
     */
    private void registerByAccount() {
        // Order of checks: account, password, confirmation, code, then equality. An empty code is
        // therefore reported before a password mismatch.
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
        if (StringUtils.isEmpty(etVerifyCode.getEditableText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        // Exact comparison, so a trailing space makes the entries differ. Both entries are still
        // sent to the server afterwards.
        if (!StringUtils.equals(etPassword.getEditableText().toString(), etPasswordConfirm.getEditableText().toString())) {
            ToastUtils.show("两次输入的密码不一致！");
            return;
        }
        // Field text is read again here, and the current verifyKey is paired with the typed code.
        EasyHttp.post(this)
                .api(new CreateAccountApi()
                        .setIdentifier(etAccount.getEditableText().toString())
                        .setPwd(etPassword.getEditableText().toString())
                        .setVerify_pwd(etPasswordConfirm.getEditableText().toString())
                        .setV_code_key(verifyKey)
                        .setV_code(etVerifyCode.getEditableText().toString()))
                .request(new OnHttpListener<BaseResponse<String>>() {
                    @Override
                    public void onSucceed(BaseResponse<String> result) {
                        ToastUtils.show("注册成功！");
                        // Closes the screen only after a successful response. On failure it stays
                        // open so the user can correct the input.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 获取验证码图片对应的k值
     */
    public String getK() {
        // Each call replaces the stored key with a new random UUID string and returns it for the
        // image request.
        verifyKey = UUID.randomUUID().toString();
        return verifyKey;
    }
}
