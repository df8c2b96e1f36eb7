/*
 * Lets a screen act as its own title bar listener. The three click callbacks do nothing by
 * default, so implementers override only the ones they need. The setters pass the right-hand title
 * or icon on to the bar. Each setter first checks getTitleBar() for null, so on a screen without a
 * title bar they do nothing.
 */
package com.dl.schedule.base.action;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 标题栏意图
 */
public interface TitleBarAction extends OnTitleBarListener {

    /**
     * 获取标题栏对象，没有标题栏时为 null
     */
    @Nullable
    TitleBar getTitleBar();

    /**
     * 左项被点击
     */
    @Override
    default void onLeftClick(View view) {
    }

    /**
     * 标题被点击
     */
    @Override
    default void onTitleClick(View view) {
    }

    /**
     * 右项被点击
     */
    @Override
    default void onRightClick(View view) {
    }

    /**
     * 设置标题栏的右标题，没有标题栏时不做任何事
     */
    default void setRightTitle(CharSequence title) {
        // getTitleBar() is called twice here, so this relies on it returning the same bar both
        // times.
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(title);
        }
    }

    /**
     * 设置标题栏的右图标（资源 id）
     */
    default void setRightIcon(@DrawableRes int id) {
        // Two overloads: this one takes a drawable resource id, the one below takes a Drawable
        // that is already built.
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(id);
        }
    }

    /**
     * 设置标题栏的右图标
     */
    default void setRightIcon(Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(drawable);
        }
    }
}
