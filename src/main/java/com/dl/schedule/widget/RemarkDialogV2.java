/*
 * A centered popup for reading, editing or entering a remark. The constructor stores the text, the
 * mode and the listener; onCreate binds the views, fills the field and wires the buttons according
 * to the mode. In preview mode the field starts disabled: the confirm button first switches into
 * editing and then reports OnRemarkEdit, while the delete button reports OnRemarkDelete. Otherwise
 * the delete button acts as cancel and confirm reports OnRemarkConfirm. Each reporting click
 * dismisses the popup only when a listener is set.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.CenterPopupView;

public class RemarkDialogV2 extends CenterPopupView {
    private String remark;
    /**
     * When true, the dialog opens read-only and offers edit and delete actions; when false, it
     * opens for entry.
     */
    private boolean isPreviewMode;

    private ImageView ivClose;
    private ClearEditText etContent;
    private Button btnDelete;
    private Button btnConfirm;

    /**
     * May be null; then the reporting buttons do nothing and the dialog stays open.
     */
    private OnRemarkListener onRemarkListener;

    public RemarkDialogV2(Context context, String remark, boolean isPreviewMode, OnRemarkListener onRemarkListener) {
        super(context);

        this.remark = remark;
        this.isPreviewMode = isPreviewMode;
        this.onRemarkListener = onRemarkListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The views must be bound before the lines below use them.
        initView();

        if (!StringUtils.isEmpty(remark))
            etContent.setText(remark);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Preview mode: the text cannot be changed until the user taps the edit button.
        if (isPreviewMode) {
            etContent.setEnabled(false);
            btnConfirm.setText("编辑备注");
            // Two-step button: the first click unlocks the field and replaces this listener, so
            // the second click reports the edited text.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnConfirm.setText("确定");
                    etContent.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.selector_btn_real_green);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the field's current text, which may be empty.
                            if (onRemarkListener != null) {
                                onRemarkListener.OnRemarkEdit(v, etContent.getEditableText().toString());
                                dismiss();
                            }
                        }
                    });
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRemarkListener != null) {
                        onRemarkListener.OnRemarkDelete(v);
                        dismiss();
                    }
                }
            });
        } else {
            // In entry mode the delete button only closes the dialog, and nothing is reported.
            btnDelete.setText("取消");
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRemarkListener != null) {
                        onRemarkListener.OnRemarkConfirm(v, etContent.getEditableText().toString());
                        dismiss();
                    }
                }
            });
        }
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etContent = (ClearEditText) findViewById(R.id.et_content);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_remark_v2;
    }

    /**
     * The callbacks receive the clicked button and, for confirm and edit, the field's text at the
     * moment of the click.
     */
    public interface OnRemarkListener {
        void OnRemarkConfirm(View v, String content);

        void OnRemarkEdit(View v, String content);

        void OnRemarkDelete(View v);
    }
}
