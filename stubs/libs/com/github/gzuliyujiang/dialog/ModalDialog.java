package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AndroidPicker's ModalDialog (com.github.gzuliyujiang, library not served): a dialog
 * at the bottom of the activity with a bar (取消, title, 确定) and the subclass's body, built in
 * code. 确定 runs {@link #onOk()} and closes the dialog; 取消 closes it.
 */
public abstract class ModalDialog extends Dialog {

    protected Activity activity;
    protected TextView cancelView;
    protected TextView titleView;
    protected TextView okView;
    protected View bodyView;

    public ModalDialog(Activity activity) {
        this(activity, 0);
    }

    public ModalDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = barText("取消", Color.parseColor("#666666"));
        titleView = barText("", Color.parseColor("#222222"));
        titleView.setGravity(Gravity.CENTER);
        okView = barText("确定", Color.parseColor("#35B639"));
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okView);
        bodyView = createBodyView();
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (DialogConfig.getDialogStyle() == 0) {
            root.addView(bar);
            root.addView(bodyView, bodyParams);
        } else {
            root.addView(bodyView, bodyParams);
            root.addView(bar);
        }
        setContentView(root);
        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        initView();
    }

    private TextView barText(String text, int color) {
        TextView textView = new TextView(activity);
        int padding = dp(16);
        textView.setPadding(padding, padding / 4 * 3, padding, padding / 4 * 3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }

    private int dp(float dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** The content under the bar; called once, from the constructor. */
    protected abstract View createBodyView();

    /** Called at the end of the constructor, once the views exist. */
    protected void initView() {
    }

    /** The user confirmed. */
    protected abstract void onOk();

    /** Width of the body in dp (the bar keeps the dialog's width). */
    public void setBodyWidth(int widthDp) {
        bodyView.getLayoutParams().width = dp(widthDp);
        bodyView.requestLayout();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
