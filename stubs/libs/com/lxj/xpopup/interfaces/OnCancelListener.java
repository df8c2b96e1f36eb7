package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnCancelListener (library not served): the cancel button of the
 * built-in confirm popup was tapped.
 */
public interface OnCancelListener {
    void onCancel();
}
