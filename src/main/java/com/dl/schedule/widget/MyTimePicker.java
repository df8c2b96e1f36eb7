/*
 * A three-wheel linkage picker dialog whose body is a MyTimeWheelLayout. On confirmation it reads
 * each wheel's current item as text and passes the three strings, in wheel order, to the
 * registered MyTimePickedListener. The listener is optional: with none set, confirming does
 * nothing here.
 */
package com.dl.schedule.widget;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.LinkagePicker;

public class MyTimePicker extends LinkagePicker {
    private MyTimePickedListener myTimePickedListener;

    /**
     * Instantiates a new MyTimePicker.
     *
     * @param activity the activity
     */
    public MyTimePicker(Activity activity) {
        super(activity);
    }

    /**
     * Instantiates a new MyTimePicker.
     *
     * @param activity   the activity
     * @param themeResId the theme res id
     */
    public MyTimePicker(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * Create wheel view.
     *
     * @return the content view
     */
    @Override
    protected View createBodyView() {
        // Assigning the inherited wheelLayout field lets onOk read this layout's three wheels.
        wheelLayout = new MyTimeWheelLayout(activity);
        return wheelLayout;
    }

    @Override
    protected void initView() {
        super.initView();
        // The title text is a fixed label replacing whatever the parent set.
        titleView.setText("时间选择");
    }

    @Override
    protected void onOk() {
        if (myTimePickedListener != null) {
            // Each selection is passed as its item's toString value, not as an index.
            String firstCode = wheelLayout.getFirstWheelView().getCurrentItem().toString();
            String secondCode = wheelLayout.getSecondWheelView().getCurrentItem().toString();
            String thirdCode = wheelLayout.getThirdWheelView().getCurrentItem().toString();

            myTimePickedListener.onTimePicked(firstCode, secondCode, thirdCode);
        }
    }

    public MyTimePickedListener getMyTimePickedListener() {
        return myTimePickedListener;
    }

    public void setMyTimePickedListener(MyTimePickedListener myTimePickedListener) {
        this.myTimePickedListener = myTimePickedListener;
    }
}
