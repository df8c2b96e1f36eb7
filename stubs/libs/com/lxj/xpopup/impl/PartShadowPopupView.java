package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's PartShadowPopupView (library not served): a popup that drops down from
 * the bottom of its atView (PopupPosition.Bottom); only the part of the screen below the anchor
 * is covered and dimmed, the anchor and what is above it stay usable.
 */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP;
    }

    @Override
    public BasePopupView show() {
        super.show();
        View atView = popupInfo.atView;
        if (atView != null && getParent() instanceof View) {
            int[] at = new int[2];
            int[] host = new int[2];
            atView.getLocationInWindow(at);
            ((View) getParent()).getLocationInWindow(host);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.topMargin = at[1] - host[1] + atView.getHeight() + popupInfo.offsetY;
            setLayoutParams(params);
        }
        return this;
    }
}
