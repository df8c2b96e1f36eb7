package com.kongzue.tabbar.interfaces;

import android.view.View;

/**
 * Stand-in for TabBar's OnTabChangeListener (com.kongzue.tabbar, library not served): the user
 * tapped another tab.
 */
public interface OnTabChangeListener {
    void onTabChanged(View view, int index);
}
