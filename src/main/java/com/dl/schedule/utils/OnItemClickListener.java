package com.dl.schedule.utils;

import android.view.View;

/**
 * A single-method callback, so it can be passed as a lambda.
 */
public interface OnItemClickListener {
    /**
     * 用于响应RecycleView的Item点击事件
     *
     * @param view     发生点击的View
     * @param position 被点击Item的位置
     */
    void OnItemClick(View view, int position);
}
