/*
 * Bottom popup for choosing between two payment rows and confirming. onCreate binds the views and
 * then attaches the listeners. Tapping a row stores its channel code (1 or 3) in payChannel and
 * swaps the checked and unchecked radio images. The pay button passes the current code to the
 * caller's listener and closes the popup.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * @description: 支付通道选择弹框
 * @className: PayChannelDialog
 */
public class PayChannelDialog extends BottomPopupView {
    private LinearLayout llWechatPay;
    private ImageView ivWechat;
    private LinearLayout llAlipay;
    private ImageView ivAlipay;

    private OnPayClickListener onPayClickListener;
    private Button btnPay;

    /**
     * Starts at 1, so pressing pay without tapping either row reports the same code as the WeChat
     * row.
     */
    private int payChannel = 1;

    /**
     * The listener may be null; the pay button then does nothing.
     */
    public PayChannelDialog(Context context, OnPayClickListener listener) {
        super(context);
        this.onPayClickListener = listener;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Must run before the listeners are attached, because the view fields are null until it
        // has looked them up.
        initView();

        llAlipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 is what the listener receives for the Alipay row.
                payChannel = 3;
                Glide.with(getContext()).load(R.drawable.radiobutton_checked_ic).into(ivAlipay);
                Glide.with(getContext()).load(R.drawable.radiobutton_normal_ic).into(ivWechat);
            }
        });

        llWechatPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = 1;
                Glide.with(getContext()).load(R.drawable.radiobutton_checked_ic).into(ivWechat);
                Glide.with(getContext()).load(R.drawable.radiobutton_normal_ic).into(ivAlipay);
            }
        });

        btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap on pay neither reports a channel nor closes the popup.
                if(onPayClickListener != null){
                    onPayClickListener.onPay(v,payChannel);
                    dismiss();
                }
            }
        });

    }

    private void initView() {
        llWechatPay = findViewById(R.id.ll_wechat_pay);
        ivWechat = findViewById(R.id.iv_wechat);
        llAlipay = findViewById(R.id.ll_alipay);
        ivAlipay = findViewById(R.id.iv_alipay);
        btnPay = findViewById(R.id.btn_pay);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pay_channel;
    }


    public interface OnPayClickListener{
        void onPay(View view,int payChannel);
    }
}
