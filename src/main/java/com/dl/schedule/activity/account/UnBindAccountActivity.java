/*
 * Removes an account binding from the user id kept in SPStaticUtils storage, using the same
 * layout, view ids and captcha flow as the binding screen. initView loads a captcha immediately
 * and reloads it on each tap of the image, and getK gives every load a new key held in verifyKey.
 * The button runs bindAccount, which checks three fields and posts an UnBindAuthApi request with
 * the key and typed code. The result is only reported by a toast.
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
import com.dl.schedule.http.api.UnBindAuthApi;
import com.dl.schedule.widget.ClearEditText;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.UUID;

/**
 * 账号解除绑定界面
 */

public class UnBindAccountActivity extends BaseActivity {
    private ClearEditText etAccount;
    private ClearEditText etPassword;
    private ClearEditText etVerifyCode;
    private ImageView ivVerify;
    private String verifyKey;
    /**
     * Named for binding because it holds the btn_bind view of the shared layout. Here it triggers
     * the unbinding request.
     */
    private Button btnBind;

    @Override
    protected int getLayoutId() {
        // Inflates the binding layout, so the ids looked up in initView must stay in step with
        // that layout.
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView() {
        setTitle("解除绑定");
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etVerifyCode = findViewById(R.id.et_verify_code);
        ivVerify = findViewById(R.id.iv_verify);
        btnBind = findViewById(R.id.btn_bind);
        // Called before the button listener is set, so a key exists before any request can send
        // verifyKey.
        getVerifyImg();
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount();
            }
        });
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
        // Gets a new captcha picture tied to the key that getK has just stored.
        EasyHttp.get(this)
                .api(new GetVerifyImgApi()
                        .setK(getK()))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Loads the body minus its first and last character, e.g. "abc" (with
                            // quotes) gives abc. Bodies under two characters throw into the catch,
                            // leaving the old picture.
                            Glide.with(UnBindAccountActivity.this)
                                    .load(result.substring(1, result.length() - 1))
                                    .error(R.mipmap.ic_img_load_error)
                                    .into(ivVerify);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Nothing happens on failure, yet verifyKey has already been replaced by the
                    // key of the failed request.
                    @Override
                    public void onFail(Exception e) {

                    }
                });
    }

    /**
     * Same three empty-field checks as binding. The first empty field shows its toast and stops
     * the request.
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
        // Builds an UnBindAuthApi but fills bind_type with BindAuthApi.BIND_ACCOUNT. The password
        // goes out both as credential and as pwd.
        EasyHttp.post(this)
                .api(new UnBindAuthApi()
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
                        // Only a toast follows success. The screen stays open.
                        ToastUtils.show("解绑成功！");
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
        // Replaces verifyKey with a new random UUID string on every call and returns that same
        // value.
        verifyKey = UUID.randomUUID().toString();
        return verifyKey;
    }
}
