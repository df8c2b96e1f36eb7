/*
 * Binds an account name and password to the user id kept in SPStaticUtils storage, guarded by an
 * image captcha. initView loads a first captcha at once, and a tap on the image loads a new one.
 * Each load goes through getK, which creates a fresh random key, stores it in verifyKey and sends
 * it with the image request. bindAccount later sends the same key with the typed code, so the code
 * must come from the latest image. The result of the bind is only shown as a toast.
 */
package com.dl.schedule.activity.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.http.api.GetVerifyImgApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.UUID;

/**
 * 账号绑定界面
 */

public class BindAccountActivity extends BaseActivity {
    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ClearEditText etVerifyCode;
    private ImageView ivVerify;
    /**
     * Key of the captcha image most recently requested. It is replaced on every getVerifyImg call,
     * even if that image then fails to load.
     */
    private String verifyKey;
    private Button btnBind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView() {
        setTitle("绑定账号");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etVerifyCode = findViewById(R.id.et_verify_code);
        ivVerify = findViewById(R.id.iv_verify);
        btnBind = findViewById(R.id.btn_bind);
        // Runs before any click handler is set, so verifyKey is non-null by the time bindAccount
        // can send it.
        getVerifyImg();
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount();
            }
        });
        // Tapping the picture requests a new captcha under a new key, so a code typed from the
        // previous picture is tied to a key that is no longer sent.
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyImg();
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
        // The response body is handed over as a raw String, not as a BaseResponse, and its inner
        // text is used as the image source for Glide.
        EasyHttp.get(this)
                .api(new GetVerifyImgApi()
                        .setK(getK()))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Drops the first and last character of the body before loading, e.g.
                            // "abc" (with quotes) becomes abc. A body shorter than two characters
                            // throws here and lands in the catch below.
                            Glide.with(BindAccountActivity.this)
                                    .load(result.substring(1, result.length() - 1))
                                    .error(R.mipmap.ic_img_load_error)
                                    .into(ivVerify);

                        } catch (Exception e) {
                            // A bad body only prints a stack trace, and the image view keeps what
                            // it showed before.
                            e.printStackTrace();
                        }
                    }

                    // A failed request is ignored. The old picture stays, but verifyKey already
                    // holds the new key.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Sends nothing unless account, password and captcha code are all non-empty. The first empty
     * field found is the one reported.
     */
    private void bindAccount() {
        if (StringUtils.isEmpty(etAccount.getEditableText().toString())) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (StringUtils.isEmpty(etPassword.getEditableText().toString())) {
            ToastUtils.show("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(etVerifyCode.getEditableText().toString())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        // The same password text is sent twice, once as credential and once as pwd.
        EasyHttp.post(this)
                .api(new BindAuthApi()
                        .setBind_type(BindAuthApi.BIND_ACCOUNT)
                        .setUser_id(SPStaticUtils.getString("user_id"))
                        .setIdentifier(etAccount.getEditableText().toString())
                        .setCredential(etPassword.getEditableText().toString())
                        .setPwd(etPassword.getEditableText().toString())
                        .setV_code_key(verifyKey)
                        .setV_code(etVerifyCode.getEditableText().toString()))
                .request(new OnHttpListener<BaseResponse<Object>>() {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // On success only a toast appears. The screen stays open, and the fields
                        // and captcha are left as they are.
                        ToastUtils.show("绑定成功！");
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
        // Generates a random UUID string and saves it before returning it, so the image request
        // and the later bind share one key.
        verifyKey = UUID.randomUUID().toString();
        return verifyKey;
    }
}
