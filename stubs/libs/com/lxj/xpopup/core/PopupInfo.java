package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup's PopupInfo (library not served): the settings XPopup.Builder hands to a
 * popup before it is shown.
 */
public class PopupInfo {
    /** The view an attach, bubble or part-shadow popup is placed at. */
    public View atView;
    public PopupPosition popupPosition;
    public int offsetY;
    public boolean hasShadowBg = true;
    /** Whether the built-in popups close themselves after a button or row is tapped. */
    public boolean autoDismiss = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean autoOpenSoftInput;
}
