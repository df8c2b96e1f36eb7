/*
 * Default helpers that switch an implementer's status layout between hidden and an empty-data
 * message. Both do nothing while getStatusLayout still returns null.
 */
package com.dl.schedule.base.action;

import com.dl.schedule.widget.StatusLayout;

/**
 *    desc   : 状态布局意图
 */
public interface StatusAction {

    /**
     * 获取状态布局，还没有时为 null
     */
    StatusLayout getStatusLayout();

    /**
     * 显示内容，去掉状态提示
     */
    default void showComplete() {
        // Read once into a local, so the null check and the call act on the same object.
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    /**
     * 显示空数据提示，盖住内容
     */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.show("暂无数据");
        }
    }
}
