/*
 * Shows a centred popup that tells the user a feature needs a VIP membership and offers a way to
 * subscribe. The popup inflates the layout named by getImplLayoutId, then onCreate calls initView
 * before it touches any view, fills in the text, and wires three click handlers. Two handlers open
 * the subscription screen and dismiss the popup, and the third only dismisses it.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.VIPSubscribeActivity;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * vip功能tips弹框
 */

public class VipTipsDialog extends CenterPopupView {

    private LinearLayout llContent;
    private TextView tvVipTips;
    private TextView btnOpenVip;
    private TextView tvVipTitle;
    private TextView tvVipMore;
    private TextView tvClose;
    /**
     * Caller-supplied tips text; null or empty keeps the text that the layout already holds.
     */
    private String message;

    public VipTipsDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // Only a non-empty message replaces the default tips text, so passing null is allowed.
        if (!StringUtils.isEmpty(message)) {
            tvVipTips.setText(message);
        }
        // SpanUtils applies style setters to the most recent append, so only the middle segment
        // "无限制" is coloured and bold.
        SpanUtils.with(tvVipTitle)
                .append("会员").append("无限制")
                .setForegroundColor(Color.parseColor("#FF402200"))
                .setBold()
                .append("享受特权")
                .create();
        // Both the "more" link and the open button go to the subscription screen and then close
        // the popup.
        tvVipMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VIPSubscribeActivity.class);
                dismiss();
            }
        });
        btnOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VIPSubscribeActivity.class);
                dismiss();
            }
        });
        // Closes the popup without going anywhere.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        llContent = findViewById(R.id.ll_content);
        tvVipTips = findViewById(R.id.tv_vip_tips);
        btnOpenVip = findViewById(R.id.btn_open_vip);
        tvVipTitle = findViewById(R.id.tv_vip_title);
        tvVipMore = findViewById(R.id.tv_vip_more);
        tvClose = findViewById(R.id.tv_close);
    }


    @Override
    protected int getImplLayoutId() {

        // Every id looked up in initView must exist in this layout, or the matching field stays
        // null and onCreate fails when it uses it.
        return R.layout.dialog_vip_tips;
    }
}
