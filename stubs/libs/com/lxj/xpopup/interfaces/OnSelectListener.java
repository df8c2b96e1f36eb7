package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnSelectListener (library not served): a row of a built-in list popup
 * was tapped.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
