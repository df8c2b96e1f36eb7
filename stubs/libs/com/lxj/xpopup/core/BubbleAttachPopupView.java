package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's BubbleAttachPopupView (library not served): a popup whose content sits in
 * a white bubble just below its atView (above it when there is no room below), centred on it and
 * kept inside the screen.
 */
public class BubbleAttachPopupView extends BasePopupView {

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createImplView() {
        View content = super.createImplView();
        if (content.getBackground() == null) {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(Color.WHITE);
            bubble.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            content.setBackground(bubble);
        }
        return content;
    }

    /** The content is placed at the anchor in onLayout. */
    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getChildAt(0);
        View atView = popupInfo.atView;
        if (content == null || atView == null) {
            return;
        }
        int[] at = new int[2];
        int[] self = new int[2];
        atView.getLocationInWindow(at);
        getLocationInWindow(self);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = at[0] - self[0] + (atView.getWidth() - width) / 2;
        x = Math.max(0, Math.min(x, getWidth() - width));
        int y = at[1] - self[1] + atView.getHeight() + popupInfo.offsetY;
        if (y + height > getHeight()) {
            y = Math.max(0, at[1] - self[1] - height - popupInfo.offsetY);
        }
        content.layout(x, y, x + width, y + height);
    }
}
