package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's BottomListPopupView (library not served): a sheet at the bottom with a
 * title and one row per entry (the checked one in the primary colour); a tapped row goes to the
 * OnSelectListener, and the sheet closes when autoDismiss.
 */
public class BottomListPopupView extends BottomPopupView {

    private final CharSequence title;
    private final String[] data;
    private final int[] iconIds;
    private final int checkedPosition;
    private final OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context, CharSequence title, String[] data, int[] iconIds,
                               int checkedPosition, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.checkedPosition = checkedPosition;
        this.selectListener = selectListener;
    }

    @Override
    protected View createImplView() {
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(getContext(), title, 0);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            sheet.addView(titleView);
        }
        for (int i = 0; i < data.length; i++) {
            TextView item = row(getContext(), data[i], iconIds != null ? iconIds[i] : 0);
            item.setGravity(Gravity.CENTER);
            if (i == checkedPosition) {
                item.setTextColor(XPopup.getPrimaryColor());
            }
            sheet.addView(item);
            selectOnClick(this, item, i, data[i], selectListener);
        }
        return sheet;
    }

    @Override
    protected void applyContentLayout(FrameLayout.LayoutParams params) {
        super.applyContentLayout(params);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** One list row: the text, with the icon at its start when there is one. */
    static TextView row(Context context, CharSequence text, int iconId) {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(15);
        row.setTextColor(Color.parseColor("#222222"));
        row.setPadding(16 * dp, 14 * dp, 16 * dp, 14 * dp);
        row.setCompoundDrawablePadding(8 * dp);
        row.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return row;
    }

    /** A tap on the row selects its entry, then closes the popup when autoDismiss. */
    static void selectOnClick(BasePopupView popup, View row, int position, String text,
                              OnSelectListener selectListener) {
        row.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onSelect(position, text);
            }
            if (popup.popupInfo.autoDismiss) {
                popup.dismiss();
            }
        });
    }
}
