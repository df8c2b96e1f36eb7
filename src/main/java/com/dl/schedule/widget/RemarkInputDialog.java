/*
 * Centre popup for entering a remark. onCreate looks up the views, fills the text box from
 * txtContent if one was given, and wires three submit paths: the hardware Back or Enter key, the
 * keyboard's Done action and the confirm button. Each path passes the current text to
 * OnInputListener and then dismisses. The cancel button dismisses without a callback. The view
 * fields are bound only once onCreate has run, so setTxtContent must not be called before the
 * popup is created.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.CenterPopupView;

public class RemarkInputDialog extends CenterPopupView {

    private EditText edRemake;
    private TextView tvCancel;
    private TextView btnConfirm;

    private OnInputListener onInputListener;
    /**
     * Initial text put into the box when the popup is created; null or empty leaves the box as the
     * layout defines it.
     */
    private String txtContent;


    public RemarkInputDialog(Context context, OnInputListener onInputListener) {
        super(context);
        this.onInputListener = onInputListener;
    }

    public RemarkInputDialog(Context context, OnInputListener onInputListener, String txtContent) {
        super(context);
        this.onInputListener = onInputListener;
        this.txtContent = txtContent;
    }




    /**
     * With this constructor onInputListener stays null, so the key, Done and confirm paths neither
     * report the text nor dismiss; only cancel closes the popup.
     */
    public RemarkInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // initView must run first because it assigns edRemake, which the prefill below writes to.
        initView();

        if (!StringUtils.isEmpty(txtContent)){
            edRemake.setText(txtContent);
        }


    }

    private void initView(){
        edRemake = findViewById(R.id.ed_remake);

        tvCancel = findViewById(R.id.tv_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);

        edRemake.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The ACTION_DOWN test applies to both key codes, so each press is handled once.
                if((keyCode == KeyEvent.KEYCODE_BACK || KeyEvent.KEYCODE_ENTER == event.getKeyCode())&& event.getAction() == KeyEvent.ACTION_DOWN){
                    if (onInputListener != null){
                        onInputListener.onInput(edRemake.getText().toString());
                        dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed, so the Back or Enter press
                // still reaches other handlers after the text is reported.
                return false;
            }
        });

        edRemake.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && onInputListener != null){
                    onInputListener.onInput(edRemake.getText().toString());
                    dismiss();
                    // Returning true marks the Done action as handled, so the keyboard does not
                    // act on it further.
                    return true;
                }
                return false;
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInputListener != null){
                    onInputListener.onInput(edRemake.getText().toString());
                    dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_remark_input;
    }

    public interface OnInputListener{
        void onInput(String content);
    }



    public EditText getEdRemake() {
        return edRemake;
    }

    public void setEdRemake(EditText edRemake) {
        this.edRemake = edRemake;
    }

    public String getTxtContent() {
        return txtContent;
    }

    /**
     * Writes straight to edRemake, which is null until onCreate has bound the views.
     */
    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
        edRemake.setText(txtContent);
    }
}
