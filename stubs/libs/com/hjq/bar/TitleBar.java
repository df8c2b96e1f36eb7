/*
 * Lays out a left item, a bold centred title and a right item over a one-pixel bottom line, all
 * filled from the layout attributes or the setters.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dl.schedule.R;

/**
 * Stand-in for TitleBar (com.hjq.bar, library not served): a bar with a left item, a centred title
 * and a right item (each a TextView that may carry an icon) over a bottom line. They are set from
 * the layout (attributes in res/values/attrs_titlebar.xml: title, leftTitle, rightTitle, leftIcon,
 * rightIcon, lineVisible) or in code, and their taps go to the OnTitleBarListener.
 */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private int mRightIconGravity = Gravity.END;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setMinimumHeight(48 * dp);
        mLeftView = item(Gravity.START | Gravity.CENTER_VERTICAL, dp);
        mTitleView = item(Gravity.CENTER, dp);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.parseColor("#222222"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mRightView = item(Gravity.END | Gravity.CENTER_VERTICAL, dp);
        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.parseColor("#ECECEC"));
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // With no title attribute the title stays empty in this stub, whereas the library falls
        // back to the hosting Activity's label.
        mTitleView.setText(array.getText(R.styleable.TitleBar_title));
        mLeftView.setText(array.getText(R.styleable.TitleBar_leftTitle));
        mRightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        // With no leftIcon attribute the left item has no icon here, unlike the library's default
        // style, which shows a back arrow.
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(array.getDrawable(R.styleable.TitleBar_leftIcon), null, null, null);
        setRightIcon(array.getDrawable(R.styleable.TitleBar_rightIcon));
        setLineVisible(array.getBoolean(R.styleable.TitleBar_lineVisible, true));
        array.recycle();

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
    }

    private TextView item(int gravity, int dp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.parseColor("#666666"));
        view.setPadding(12 * dp, 0, 12 * dp, 0);
        view.setCompoundDrawablePadding(4 * dp);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public TitleBar setRightTitleColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        Drawable start = null;
        Drawable top = null;
        Drawable end = null;
        Drawable bottom = null;
        switch (mRightIconGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                start = drawable;
                break;
            case Gravity.TOP:
                top = drawable;
                break;
            case Gravity.BOTTOM:
                bottom = drawable;
                break;
            default:
                end = drawable;
                break;
        }
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        return this;
    }

    /** Moves the right icon to the given side (Gravity.LEFT, TOP, RIGHT or BOTTOM) of its text. */
    public TitleBar setRightIconGravity(int gravity) {
        Drawable[] drawables = mRightView.getCompoundDrawablesRelative();
        Drawable icon = null;
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                icon = drawable;
            }
        }
        mRightIconGravity = gravity;
        return setRightIcon(icon);
    }

    public TitleBar setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
