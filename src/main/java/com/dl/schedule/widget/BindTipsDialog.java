/*
 * Bottom popup that offers to bind the account by WeChat or by phone. The phone path opens
 * BindPhoneDialog, closes this one and forwards that dialog's bind result to OnBindMobile. The
 * WeChat path sends an authorization request through the WeChat SDK, then waits for a string
 * posted on the BusUtils tag "bind_wechat" and submits it as the identifier of a bind request. The
 * bus subscription lasts from onCreate to onDestroy, so a string posted after the dialog is
 * destroyed is not handled.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.BindAuthApi;
import com.dl.schedule.utils.WxRegisterHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 绑定账号提示对话框
 */

public class BindTipsDialog extends BottomPopupView {



    private TextView tvBindWechat;
    private TextView tvBindPhone;
    private TextView tvCancelBind;

    private TextView tvTitle;
    private TextView tvContent;
    private OnBindListener onBindListener;


    public BindTipsDialog(@NonNull Context context,OnBindListener onBindListener) {
        super(context);
        this.onBindListener = onBindListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bind_tips;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registering here pairs with the unregister in onDestroy; bindWechatCode receives bus
        // events only between the two.
        BusUtils.register(this);
        initView();

        tvCancelBind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvBindWechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getBindWxCode();
            }
        });


        tvBindPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous callback holds this dialog's onBindListener, so the phone result
                // still reaches it after this dialog is dismissed just below.
                new XPopup.Builder(getContext())
                        .asCustom(
                        new BindPhoneDialog(getContext(), new BindPhoneDialog.OnBindListener() {
                            @Override
                            public void OnBind() {
                                if(onBindListener!=null) onBindListener.OnBindMobile();
                            }

                        })
                ).show();
                dismiss();
            }
        });

    }

    private void initView() {

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvBindPhone = findViewById(R.id.tv_bind_phone);
        tvBindWechat = findViewById(R.id.tv_bind_wechat);
        tvCancelBind = findViewById(R.id.tv_cancel_bind);

    }

    /**
     * OnBindMobile fires after a phone bind finishes in BindPhoneDialog; OnBindWechat fires after
     * the WeChat bind request here succeeds.
     */
    public interface OnBindListener{
        void OnBindMobile();
        void OnBindWechat();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    /**
     * Invoked on the main thread for each String posted under tag bind_wechat, which it passes
     * straight on as the bind identifier.
     */
    @BusUtils.Bus(tag = "bind_wechat", threadMode = BusUtils.ThreadMode.MAIN)
    public void bindWechatCode(String code){
        bindWechat(code);
    }

    public void getBindWxCode() {
        // Scope snsapi_userinfo asks WeChat for user-info authorization, and state is a fixed
        // marker that the SDK returns with the response.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dl.schedule.bind";
        WxRegisterHelper.getInstance(getContext()).getIwxapi().sendReq(req);
    }


    /**
     * Despite its name, state receives the string delivered to bindWechatCode; unlike the phone
     * bind, no credential is sent.
     */
    private void bindWechat(String state) {
        EasyHttp.post(BindTipsDialog.this)
                .api(new BindAuthApi().setBind_type(BindAuthApi.BIND_WECHAT).setUser_id(SPStaticUtils.getString("user_id")).setIdentifier(state))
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
                        // Same preference updates as the phone bind: the visitor flag is removed
                        // and isLogin set true, then the listener is called, then the dialog is
                        // dismissed.
                        SPStaticUtils.remove("isVisitor");
                        SPStaticUtils.put("isLogin",true);
                        if (onBindListener!=null) {
                            onBindListener.OnBindWechat();
                        }
                        dismiss();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ToastUtils.show(e.getMessage());
                    }
                });


    }






}
