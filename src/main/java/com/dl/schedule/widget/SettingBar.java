/*
 * Builds a one-row settings item in code, without a layout file. A weighted title on the left
 * takes the spare width, and a right-aligned value wraps its own text. Both texts are read from
 * XML attributes after the two views exist. The title view is exposed for further styling, and the
 * right text can be replaced at runtime.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl.schedule.R;

/**
 *    desc   : 设置条：一行，左边标题（属性 bar_leftText），右边内容（属性 bar_rightText）
 */
public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 15dp default applies only when XML gave neither left nor right padding. If either
        // was set, all XML padding is kept, top and bottom included.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            // Converts 15dp to pixels for this screen, and the cast truncates. For example,
            // density 3.0 gives 45px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
        }

        mLeftView = new TextView(context);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the title fill whatever width the right view leaves.
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightView = new TextView(context);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setGravity(Gravity.END);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A missing attribute gives null, which leaves that text view empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        mLeftView.setText(array.getString(R.styleable.SettingBar_bar_leftText));
        mRightView.setText(array.getString(R.styleable.SettingBar_bar_rightText));
        array.recycle();
    }

    /**
     * 左边的标题视图
     */
    public TextView getLeftView() {
        return mLeftView;
    }

    /**
     * 设置右边的内容
     */
    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }
}
