package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnInputConfirmListener (library not served): the built-in input popup
 * was confirmed with the text typed into it.
 */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
