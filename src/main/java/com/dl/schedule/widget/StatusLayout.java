/*
 * Lays a single centred hint over this layout's other children. show hides each content child and
 * records its visibility, and hide restores them. The recorded map is the state the two methods
 * share. While the map is non-empty, further show calls only change the text.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : 状态布局：在内容的位置显示一条提示（如“暂无数据”），或去掉提示显示内容
 */
public class StatusLayout extends FrameLayout {

    /** 提示视图，第一次 show 时创建 */
    private TextView mHintView;
    /** 提示显示期间，内容子视图原来的可见性 */
    private final Map<View, Integer> mContentVisibility = new HashMap<>();

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 隐藏内容，显示提示
     */
    public void show(CharSequence hint) {
        // Created on first use and added last, so it draws above the content in this FrameLayout.
        if (mHintView == null) {
            mHintView = new TextView(getContext());
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setTextColor(Color.parseColor("#999999"));
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mHintView.setText(hint);
        mHintView.setVisibility(View.VISIBLE);
        // Only a show on an empty map records visibilities. A second show would otherwise record
        // INVISIBLE, and hide could never bring the content back.
        if (mContentVisibility.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHintView) {
                    mContentVisibility.put(child, child.getVisibility());
                    // INVISIBLE rather than GONE, so the children keep taking their space.
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 去掉提示，内容恢复原来的可见性
     */
    public void hide() {
        if (mHintView != null) {
            mHintView.setVisibility(View.GONE);
        }
        // Each child returns to its own earlier state, so a child that was GONE before show stays
        // GONE.
        for (Map.Entry<View, Integer> entry : mContentVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        // Clearing lets the next show record afresh. A hide with no prior show leaves the content
        // untouched.
        mContentVisibility.clear();
    }
}
