package com.lihang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dl.schedule.R;

/**
 * Stand-in for ShadowLayout (com.lihang, library not served): a FrameLayout that lays out its child
 * over a rounded background of its own colour with a stroke, both settable in code. Layout
 * attributes (res/values/attrs_shadowlayout.xml): hl_cornerRadius, hl_layoutBackground (white by
 * default), hl_strokeColor (none by default), hl_strokeWith (1dp by default). No shadow is drawn.
 */
public class ShadowLayout extends FrameLayout {

    private final GradientDrawable mBackground = new GradientDrawable();
    private final int mStrokeWidth;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.ShadowLayout_hl_strokeWith,
                Math.round(getResources().getDisplayMetrics().density));
        mBackground.setCornerRadius(array.getDimension(R.styleable.ShadowLayout_hl_cornerRadius, 0));
        mBackground.setColor(array.getColor(R.styleable.ShadowLayout_hl_layoutBackground, Color.WHITE));
        mBackground.setStroke(mStrokeWidth, array.getColor(R.styleable.ShadowLayout_hl_strokeColor, Color.TRANSPARENT));
        array.recycle();
        setBackground(mBackground);
    }

    public void setLayoutBackground(int color) {
        mBackground.setColor(color);
    }

    public void setStrokeColor(int color) {
        mBackground.setStroke(mStrokeWidth, color);
    }
}
