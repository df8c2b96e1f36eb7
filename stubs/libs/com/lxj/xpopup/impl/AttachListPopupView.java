package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's AttachListPopupView (library not served): a small menu in a bubble at the
 * atView, one row (icon and text) per entry; a tapped row goes to the OnSelectListener.
 */
public class AttachListPopupView extends BubbleAttachPopupView {

    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds,
                               OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    protected View createImplView() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.length; i++) {
            View item = BottomListPopupView.row(getContext(), data[i], iconIds != null ? iconIds[i] : 0);
            menu.addView(item);
            BottomListPopupView.selectOnClick(this, item, i, data[i], selectListener);
        }
        return menu;
    }
}
