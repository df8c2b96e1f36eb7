/*
 * Confirm posts a LogOffApi request and cancel only closes the popup. On success the server's
 * message is toasted, the popup is dismissed, and only then is the optional listener called, so
 * the caller reacts after the popup has closed. On failure the exception message is toasted and
 * nothing else changes.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dl.schedule.R;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.LogOffApi;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 注销确认弹框：确认后向服务器申请注销（LogOffApi），成功后关闭并通知 OnLogOffListener；
 * 失败时提示原因，弹框留着可以重试。
 */
public class LogOffConfirmDialog extends CenterPopupView {

    private TextView tvCancel;
    private TextView btnConfirm;
    private final OnLogOffListener onLogOffListener;

    public LogOffConfirmDialog(@NonNull Context context, OnLogOffListener onLogOffListener) {
        super(context);
        this.onLogOffListener = onLogOffListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_log_off_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The views are looked up after super.onCreate, once the layout from getImplLayoutId is in
        // place. Both ids must exist in that layout, or setting the click listeners throws.
        tvCancel = findViewById(R.id.tv_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOff();
            }
        });
    }

    /**
     * 申请注销
     */
    private void logOff() {
        EasyHttp.post(this)
                .api(new LogOffApi())
                .request(new HttpCallback<BaseResponse<Object>>(null) {
                    @Override
                    public void onSucceed(BaseResponse<Object> result) {
                        // The toast text comes from the server's response, not from this class.
                        ToastUtils.show(result.getMessage());
                        dismiss();
                        // The listener is optional, so a null listener skips notification but the
                        // popup still closes.
                        if (onLogOffListener != null) {
                            onLogOffListener.OnSuccess();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The popup is not dismissed here, so the user can press confirm again to
                        // send a new request.
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    /**
     * 注销成功监听器
     */
    public interface OnLogOffListener {

        void OnSuccess();
    }
}
