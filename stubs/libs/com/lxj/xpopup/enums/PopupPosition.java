package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupPosition (library not served): where a drawer opens (Left) and
 * where a part-shadow popup drops (Bottom, below its anchor).
 */
public enum PopupPosition {
    Left, Bottom
}
