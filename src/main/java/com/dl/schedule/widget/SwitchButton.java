/*
 * A self-drawn two-state switch implementing Checkable. A click runs performClick, which toggles
 * before the usual click handling. setChecked is the one place the state changes, repaints and
 * notifies. The view asks for 44×24dp and draws a rounded track with a white knob at one end, with
 * no animation.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import com.dl.schedule.R;

/**
 *    desc   : 开关按钮：点击切换开与关（初始状态取属性 sb_checked），状态改变时通知监听器
 */
public class SwitchButton extends View implements Checkable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The initial value from sb_checked is assigned directly, so the listener is not told about
     * it.
     */
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        mChecked = array.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        array.recycle();
        // Without this, taps would not end in performClick and the switch would not toggle.
        setClickable(true);
    }

    /**
     * 点击即切换
     */
    @Override
    public boolean performClick() {
        // Toggling before super means click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 设置开关状态，状态变了才通知监听器
     */
    @Override
    public void setChecked(boolean checked) {
        // Setting the current value returns early, with no repaint and no listener call.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // Redraws the track colour and the knob side.
        invalidate();
        if (mListener != null) {
            // Runs after the field is updated, so isChecked inside the listener already returns
            // the new value.
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // resolveSize applies the parent's limits: EXACTLY wins, AT_MOST trims to the limit,
        // otherwise 44×24dp. For example, density 2.0 gives 88×48px.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // A radius of half the height gives semicircular ends. For example, a 48px-tall view uses
        // 24.
        float radius = height / 2;
        // 轨道：开为绿色，关为灰色
        mPaint.setColor(mChecked ? Color.parseColor("#35B639") : Color.parseColor("#DDDDDD"));
        mRect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆钮：开在右边，关在左边
        mPaint.setColor(Color.WHITE);
        // The knob's centre sits one radius in from the right edge when on and from the left edge
        // when off.
        float cx = mChecked ? getWidth() - radius : radius;
        // The knob radius is 2px smaller than the track's, leaving a thin ring of track colour
        // around it.
        canvas.drawCircle(cx, radius, radius - 2, mPaint);
    }

    /**
     * 开关状态改变监听器
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
