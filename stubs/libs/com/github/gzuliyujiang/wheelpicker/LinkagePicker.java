package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

/**
 * Stand-in for AndroidPicker's LinkagePicker (com.github.gzuliyujiang, library not served): a
 * picker dialog whose body is a {@link LinkageWheelLayout}; subclasses read its wheels in onOk.
 */
public abstract class LinkagePicker extends ModalDialog {

    protected LinkageWheelLayout wheelLayout;

    public LinkagePicker(Activity activity) {
        super(activity);
    }

    public LinkagePicker(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected View createBodyView() {
        wheelLayout = new LinkageWheelLayout(activity);
        return wheelLayout;
    }

    public final LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }
}
