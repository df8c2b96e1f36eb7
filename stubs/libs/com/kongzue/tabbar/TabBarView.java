package com.kongzue.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.tabbar.interfaces.OnTabChangeListener;

import java.util.List;

/**
 * Stand-in for TabBar's TabBarView (com.kongzue.tabbar, library not served): a row of equal tabs,
 * each an icon over its name. The focused tab shows its focus icon (or its icon tinted) and its
 * name in the theme's primary colour. Tapping another tab focuses it and tells the listener;
 * setNormalFocusIndex only moves the focus.
 */
public class TabBarView extends LinearLayout {

    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private List<Tab> mTabs;
    private int mFocusIndex;
    private OnTabChangeListener mListener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabBarView setTab(List<Tab> tabs) {
        mTabs = tabs;
        removeAllViews();
        int dp = Math.round(getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 6 * dp, 0, 6 * dp);
            item.addView(new ImageView(getContext()), new LayoutParams(24 * dp, 24 * dp));
            TextView name = new TextView(getContext());
            name.setText(tabs.get(i).name);
            name.setGravity(Gravity.CENTER_HORIZONTAL);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            item.addView(name);
            int index = i;
            item.setOnClickListener(v -> {
                if (index != mFocusIndex) {
                    setNormalFocusIndex(index);
                    if (mListener != null) {
                        mListener.onTabChanged(v, index);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
        return this;
    }

    public TabBarView setNormalFocusIndex(int index) {
        mFocusIndex = index;
        refresh();
        return this;
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }

    public TabBarView setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
        return this;
    }

    private void refresh() {
        if (mTabs == null) {
            return;
        }
        TypedValue primary = new TypedValue();
        int focusColor = getContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)
                ? primary.data : Color.BLACK;
        for (int i = 0; i < getChildCount() && i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            boolean focused = i == mFocusIndex;
            LinearLayout item = (LinearLayout) getChildAt(i);
            ImageView icon = (ImageView) item.getChildAt(0);
            if (tab.focusIcon != null) {
                icon.setImageDrawable(focused ? tab.focusIcon : tab.icon);
            } else {
                tab.icon.setColorFilter(focused ? focusColor : NORMAL_COLOR, PorterDuff.Mode.SRC_IN);
                icon.setImageDrawable(tab.icon);
            }
            ((TextView) item.getChildAt(1)).setTextColor(focused ? focusColor : NORMAL_COLOR);
        }
    }
}
