/*
 * A linkage wheel layout whose data comes from a MyTimeProvider created during onInit. The
 * provider also decides whether the first and third wheels are visible.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

public class MyTimeWheelLayout extends LinkageWheelLayout {

    private MyTimeProvider provider;


    public MyTimeWheelLayout(Context context) {
        super(context);
    }

    public MyTimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTimeWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyTimeWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        // The provider is created here and kept in a field, because onAttributeSet reads it later.
        provider = new MyTimeProvider();
        setData(provider);
    }

    @Override
    public void setLabel(CharSequence first, CharSequence second, CharSequence third) {
        // Only delegates to the parent; labels behave as in LinkageWheelLayout.
        super.setLabel(first,second,third);
    }

    @Override
    protected void onAttributeSet(Context context, AttributeSet attrs) {
        super.onAttributeSet(context, attrs);
        // provider must already be set by onInit before this runs, since it is dereferenced here
        // without a null check.
        setFirstVisible(provider.firstLevelVisible());
        setThirdVisible(provider.thirdLevelVisible());
    }

}
