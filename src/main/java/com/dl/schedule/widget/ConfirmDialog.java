/*
 * Builds a centered yes/no dialog. Constructors of growing length store optional title, body,
 * confirm and cancel texts plus a confirm callback, and onCreate copies each non-empty text over
 * the layout's default. Confirm runs the callback and then closes, while cancel only closes.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.CenterPopupView;

public class ConfirmDialog extends CenterPopupView {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnConfirm;
    private TextView tvCancel;

    private String txtTitle;
    private String txtContent;
    private String txtConfirm;
    private String txtCancel;
    private OnConfirmListener onConfirmListener;

    /**
     * With only a context, every text stays at its layout default and no callback is set, so
     * tapping confirm does nothing.
     */
    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Example: new ConfirmDialog(ctx, "Delete?", l) replaces only the body text; the title and
     * both button labels keep their layout values.
     */
    public ConfirmDialog(@NonNull Context context,String txtContent, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtContent = txtContent;
        this.onConfirmListener = onConfirmListener;
    }

    public ConfirmDialog(@NonNull Context context, String txtTitle, String txtContent, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.onConfirmListener = onConfirmListener;
    }

    public ConfirmDialog(@NonNull Context context, String txtTitle, String txtContent, String txtConfirm, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.txtConfirm = txtConfirm;
        this.onConfirmListener = onConfirmListener;
    }

    public ConfirmDialog(@NonNull Context context, String txtTitle, String txtContent, String txtConfirm, String txtCancel, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.txtConfirm = txtConfirm;
        this.txtCancel = txtCancel;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // Each text is applied only when it is neither null nor empty; otherwise the view keeps
        // the text from the layout.
        if (!StringUtils.isEmpty(txtTitle)) {
            tvTitle.setText(txtTitle);
        }
        if (!StringUtils.isEmpty(txtContent)) {
            tvContent.setText(txtContent);
        }
        if (!StringUtils.isEmpty(txtConfirm)) {
            btnConfirm.setText(txtConfirm);
        }
        if (!StringUtils.isEmpty(txtCancel)) {
            tvCancel.setText(txtCancel);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss call sits inside the null check, so without a listener the dialog
                // stays open after confirm is tapped and only cancel closes it.
                if (onConfirmListener != null) {
                    onConfirmListener.OnConfirm(v);
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Runs from onCreate after the layout is inflated and before any text is set, which is the
     * order the lookups rely on.
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_confirm;
    }

    public interface OnConfirmListener{
        void OnConfirm(View view);
    }
}
