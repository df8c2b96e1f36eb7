package com.dl.schedule.utils;

import android.view.View;

/**
 * Has two abstract methods, so it can't be a lambda. Implementers must supply both.
 */
public interface OnOptionItemClickListener {
    /**
     * 用于响应点击事件
     *
     * @param v
     * @param position
     */
    void OnOptionClick(View v, int position);

    void OnItemClick(View v, int position);
}
