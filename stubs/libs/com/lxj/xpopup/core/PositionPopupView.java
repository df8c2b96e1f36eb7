package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's PositionPopupView (library not served): a popup whose content sits at the
 * top of the screen, offsetY pixels down.
 */
public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin += popupInfo.offsetY;
    }
}
