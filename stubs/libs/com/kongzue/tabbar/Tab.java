package com.kongzue.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for TabBar's Tab (com.kongzue.tabbar, library not served): a tab's name and icon, and
 * optionally the icon it shows while focused.
 */
public class Tab {

    final String name;
    final Drawable icon;
    final Drawable focusIcon;

    public Tab(Context context, String name, int iconResId) {
        this(context, name, iconResId, 0);
    }

    public Tab(Context context, String name, int iconResId, int focusIconResId) {
        this.name = name;
        this.icon = ContextCompat.getDrawable(context, iconResId).mutate();
        this.focusIcon = focusIconResId != 0 ? ContextCompat.getDrawable(context, focusIconResId) : null;
    }
}
