/*
 * Default methods that show, hide or toggle the soft keyboard through the InputMethodManager of
 * the given view's context; each one returns without doing anything when the view or the service
 * is null.
 */
package com.dl.schedule.base.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 *    desc   : 软键盘意图
 */
public interface KeyboardAction {

    /**
     * 显示软键盘
     */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(view, 0);
    }

    /**
     * 隐藏软键盘
     */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The window token tells the service which window's keyboard to close, so the view must
        // already be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     *  显示键盘或隐藏键盘
     */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The view is used only to reach the service; the toggle acts on whichever input currently
        // has focus.
        imm.toggleSoftInput(0, 0);
    }
}
