package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

/**
 * Stand-in for AndroidPicker's LinkageWheelLayout (com.github.gzuliyujiang, library not served):
 * three wheels side by side whose items come from a {@link LinkageProvider}; moving the first
 * wheel refills the second and third, moving the second refills the third. Subclasses set up in
 * {@link #onInit} and {@link #onAttributeSet}, both called from the constructor in that order.
 */
public class LinkageWheelLayout extends LinearLayout {

    private WheelView firstWheelView;
    private WheelView secondWheelView;
    private WheelView thirdWheelView;
    private LinkageProvider provider;

    public LinkageWheelLayout(Context context) {
        super(context);
        init(context, null);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LinkageWheelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        firstWheelView = new WheelView(context);
        secondWheelView = new WheelView(context);
        thirdWheelView = new WheelView(context);
        for (WheelView wheelView : new WheelView[]{firstWheelView, secondWheelView, thirdWheelView}) {
            addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        firstWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillSecond();
            fillThird();
        });
        secondWheelView.setOnValueChangedListener((picker, oldVal, newVal) -> fillThird());
        onInit(context);
        onAttributeSet(context, attrs);
    }

    /** Called from the constructor once the wheels exist. */
    protected void onInit(Context context) {
    }

    /** Called from the constructor after {@link #onInit}; attrs is null when built in code. */
    protected void onAttributeSet(Context context, AttributeSet attrs) {
    }

    /** Fills the wheels from the provider and shows the levels it asks for. */
    public void setData(LinkageProvider provider) {
        this.provider = provider;
        firstWheelView.setData(provider.provideFirstData());
        fillSecond();
        fillThird();
        setFirstVisible(provider.firstLevelVisible());
        setThirdVisible(provider.thirdLevelVisible());
    }

    private void fillSecond() {
        if (provider != null) {
            secondWheelView.setData(provider.linkageSecondData(firstWheelView.getCurrentPosition()));
        }
    }

    private void fillThird() {
        if (provider != null) {
            thirdWheelView.setData(provider.linkageThirdData(firstWheelView.getCurrentPosition(),
                    secondWheelView.getCurrentPosition()));
        }
    }

    /** Text shown after each wheel's items. */
    public void setLabel(CharSequence first, CharSequence second, CharSequence third) {
        firstWheelView.setLabel(first);
        secondWheelView.setLabel(second);
        thirdWheelView.setLabel(third);
    }

    public void setFirstVisible(boolean visible) {
        firstWheelView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setThirdVisible(boolean visible) {
        thirdWheelView.setVisibility(visible ? VISIBLE : GONE);
    }

    public final WheelView getFirstWheelView() {
        return firstWheelView;
    }

    public final WheelView getSecondWheelView() {
        return secondWheelView;
    }

    public final WheelView getThirdWheelView() {
        return thirdWheelView;
    }
}
