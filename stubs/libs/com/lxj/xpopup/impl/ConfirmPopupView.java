/*
 * Serves both the plain confirm dialog and the input dialog from one class, taking the input
 * variant when the four-argument constructor gets an OnInputConfirmListener, whereas XPopup keeps
 * the input dialog in its own InputConfirmPopupView subclass of ConfirmPopupView.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Stand-in for XPopup's ConfirmPopupView and InputConfirmPopupView (library not served): a
 * centred card with a title, a text, an input box for the input variant, and cancel / confirm
 * buttons that call their listeners. Cancel always closes it; confirm closes it when autoDismiss.
 */
public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean hideCancel;
    private OnInputConfirmListener inputConfirmListener;
    private EditText input;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                            OnInputConfirmListener inputConfirmListener) {
        this(context, title, content, null, null, null, null, false);
        this.inputConfirmListener = inputConfirmListener;
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(20 * dp, 20 * dp, 20 * dp, 8 * dp);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * dp);
        card.setBackground(background);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.parseColor("#222222"));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            card.addView(titleView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextSize(15);
            contentView.setTextColor(Color.parseColor("#666666"));
            contentView.setPadding(0, 12 * dp, 0, 0);
            card.addView(contentView);
        }
        if (inputConfirmListener != null) {
            // In this stub the input box starts empty and has no hint, unlike XPopup's
            // InputConfirmPopupView, which can show preset text and a hint.
            input = new EditText(context);
            card.addView(input);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, 12 * dp, 0, 0);
        TextView cancel = button(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, Color.parseColor("#666666"), dp);
        cancel.setVisibility(hideCancel ? GONE : VISIBLE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        TextView confirm = button(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, XPopup.getPrimaryColor(), dp);
        confirm.setOnClickListener(v -> {
            if (inputConfirmListener != null) {
                inputConfirmListener.onConfirm(input.getText().toString());
            } else if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        card.addView(buttons);
        return card;
    }

    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        super.applyContentLayout(params);
        params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    private TextView button(CharSequence text, int color, int dp) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        return button;
    }
}
