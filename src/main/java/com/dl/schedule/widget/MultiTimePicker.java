package com.dl.schedule.widget;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.dialog.ModalDialog;

/**
 * Picker for one shift time over MultiTimeWheelLayout. 确定 hands whether the time is on the
 * shift's own day (true) or the next, and the hour, minute and second to the listener.
 */
public class MultiTimePicker extends ModalDialog {

    private MultiTimeWheelLayout wheelLayout;
    private OnMultiTimeSelectedListener onMultiTimeSelectedListener;

    public MultiTimePicker(Activity activity) {
        super(activity);
    }

    @Override
    protected View createBodyView() {
        wheelLayout = new MultiTimeWheelLayout(activity);
        return wheelLayout;
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText("时间选择");
    }

    @Override
    protected void onOk() {
        if (onMultiTimeSelectedListener != null) {
            onMultiTimeSelectedListener.onTimeSelected(wheelLayout.isToday(), wheelLayout.getSelectedHour(),
                    wheelLayout.getSelectedMinute(), wheelLayout.getSelectedSecond());
        }
    }

    public MultiTimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnMultiTimeSelectedListener(OnMultiTimeSelectedListener onMultiTimeSelectedListener) {
        this.onMultiTimeSelectedListener = onMultiTimeSelectedListener;
    }
}
