/*
 * Linear RecyclerView layout manager that reports horizontal scrolling as unavailable, leaving
 * vertical scrolling as inherited.
 */
package com.dl.schedule.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * 禁止RecyclerView水平滑动
     * @return 水平滑动是否可用
     */
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

}
