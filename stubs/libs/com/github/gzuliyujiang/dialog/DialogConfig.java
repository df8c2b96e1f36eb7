package com.github.gzuliyujiang.dialog;

/**
 * Stand-in for AndroidPicker's DialogConfig (com.github.gzuliyujiang, library not served): the
 * style of the pickers made after it is set. Style 0 puts the cancel / title / OK bar above the
 * wheels; any other style puts it below them.
 */
public final class DialogConfig {

    private static int dialogStyle;

    private DialogConfig() {
    }

    public static void setDialogStyle(int style) {
        dialogStyle = style;
    }

    static int getDialogStyle() {
        return dialogStyle;
    }
}
