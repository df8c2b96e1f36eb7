package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's DrawerPopupView (library not served): a popup whose content is a
 * full-height drawer at the left edge of the screen (PopupPosition.Left).
 */
public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.START;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
