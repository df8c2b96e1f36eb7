/*
 * Centred popup with a title, an editable text field, and commit and cancel buttons that reports
 * the entered text through OnConfirmListener. The constructors only store the title, the initial
 * text and the hint; onCreate applies them once the layout is inflated and wires the buttons.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.CenterPopupView;

public class InputDialog extends CenterPopupView {
    private EditText edInput;
    private TextView tvCancel;
    private Button btnCommit;
    private TextView tvTitle;
    private String txtTitle;
    private String txtContent;
    private String txtHint;
    private OnConfirmListener onConfirmListener;

    /**
     * Without content or a hint, the field keeps the layout's defaults.
     */
    public InputDialog(Context context, String txtTitle, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.onConfirmListener = onConfirmListener;
    }

    public InputDialog(Context context, String txtTitle, String txtContent, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.onConfirmListener = onConfirmListener;
    }

    public InputDialog(Context context, String txtTitle, String txtContent, String txtHint, OnConfirmListener onConfirmListener) {
        super(context);
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        this.txtHint = txtHint;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // Null or empty values leave the layout's own text in place.
        if (!StringUtils.isEmpty(txtTitle)) {
            tvTitle.setText(txtTitle);
        }

        if (!StringUtils.isEmpty(txtContent)) {
            edInput.setText(txtContent);
        }

        if (!StringUtils.isEmpty(txtHint)) {
            edInput.setHint(txtHint);
        }

        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed as entered, even when empty, and the popup closes afterwards
                // whether or not a listener exists.
                if(onConfirmListener!=null){
                    onConfirmListener.OnConfirm(view,edInput.getText().toString());
                }
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the popup without calling the listener.
                dismiss();
            }
        });
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        edInput = findViewById(R.id.ed_input);
        tvCancel = findViewById(R.id.tv_cancel);
        btnCommit = findViewById(R.id.btn_commit);
    }

    public interface OnConfirmListener {
        void OnConfirm(View view, String txtResult);
    }
}
