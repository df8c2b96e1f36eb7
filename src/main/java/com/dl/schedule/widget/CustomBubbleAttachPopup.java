/*
 * Shows a bubble popup attached to another view with an optional text. It replaces the layout's
 * text only when one was given, and it closes itself when that text is tapped.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;

public class CustomBubbleAttachPopup extends BubbleAttachPopupView {

    private String content;

    public CustomBubbleAttachPopup(@NonNull Context context) {
        super(context);
    }

    public CustomBubbleAttachPopup(@NonNull Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 在这里完成对内部子View的操作
        TextView view = findViewById(R.id.tv);
        // The context-only constructor leaves content null, so the layout's own text stays.
        if (!StringUtils.isEmpty(content)) {
            view.setText(content);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup;
    }
}
