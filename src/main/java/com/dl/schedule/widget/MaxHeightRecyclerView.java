/*
 * Limits the height this RecyclerView may measure to a pixel value read once from XML, and leaves
 * the width alone. onMeasure only rewrites the height spec before the normal measuring runs. A
 * zero value turns the limit off.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;

/**
 *    desc   : 限制最大高度的 RecyclerView（属性 maxHeight），内容更多时在这个高度内滚动
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /** 最大高度，0 表示不限制 */
    private final int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Read in pixels. When the attribute is missing, the default 0 disables the limit.
        mMaxHeight = array.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            int size = View.MeasureSpec.getSize(heightSpec);
            int mode = View.MeasureSpec.getMode(heightSpec);
            // An UNSPECIFIED parent, or one offering more than the limit, gets AT_MOST limit. For
            // example, with a 300px limit, EXACTLY 500px becomes AT_MOST 300px, while EXACTLY
            // 200px is kept unchanged.
            heightSpec = mode == View.MeasureSpec.UNSPECIFIED || size > mMaxHeight
                    ? View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST) : heightSpec;
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
