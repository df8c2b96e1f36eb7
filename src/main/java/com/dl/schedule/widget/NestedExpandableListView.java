/*
 * Replaces whatever height the parent offers with a very large AT_MOST limit. The list then
 * reports the full height of its expanded groups and children and leaves scrolling to an enclosing
 * container.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 *    desc   : 放在滚动布局里的 ExpandableListView：按全部内容的高度测量，不自己滚动
 */
public class NestedExpandableListView extends ExpandableListView {

    public NestedExpandableListView(Context context) {
        super(context);
    }

    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's height spec is discarded. MAX_VALUE >> 2 keeps the size within MeasureSpec's
     * low 30 size bits, so it does not spill into the mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大的 AT_MOST 高度测量，列表会把所有项的高度都算进去
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
