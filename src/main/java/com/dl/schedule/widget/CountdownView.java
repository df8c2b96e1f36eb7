/*
 * Runs a one-second countdown on the view's own message queue. start saves the current text,
 * disables the view and posts itself; each run decrements the count and reposts through showTime
 * until the count reaches zero, and then stop restores the text and re-enables the view.
 * mCurrentTime above zero is the only sign that a countdown is running. Pending ticks are removed
 * on detach, so a detached view stops ticking without restoring its text.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dl.schedule.R;

/**
 *    desc   : 倒计时视图（如“获取验证码”按钮）：start() 后不可点，每秒显示剩余秒数，
 *             数到 0 后恢复原来的文字并重新可点。总秒数取 totalTime 属性或 setTotalTime，默认 60。
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 总秒数 */
    private int mTotalTime;
    /** 剩余秒数，不在倒计时时为 0 */
    private int mCurrentTime;
    /** 倒计时时跟在秒数后面的文字，可以为空 */
    private String mTxt;
    /** 开始前的文字，结束后恢复 */
    private CharSequence mRecordText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        // Falls back to 60 when the attribute is absent.
        mTotalTime = array.getInt(R.styleable.CountdownView_totalTime, 60);
        array.recycle();
    }

    /**
     * 设置总秒数
     */
    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    /**
     * 设置倒计时时跟在秒数后面的文字
     */
    public void setTxt(String txt) {
        mTxt = txt;
    }

    /**
     * 是否正在倒计时
     */
    public boolean isCount() {
        return mCurrentTime > 0;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Removing any pending tick first means a restart never runs two tick chains, which would
        // count twice per second.
        removeCallbacks(this);
        // Only a fresh start saves the text; a restart during a count would otherwise save a label
        // such as "12 S" and restore that at the end.
        if (!isCount()) {
            mRecordText = getText();
        }
        setEnabled(false);
        // A total of 0 or less still shows once, and the first tick a second later stops it.
        mCurrentTime = mTotalTime;
        showTime();
    }

    /**
     * 每秒走一次：剩余秒数减一，到 0 时恢复
     */
    @Override
    public void run() {
        // With a total of 3 the view shows 3 S, then 2 S, then 1 S; the third tick reaches 0 and
        // restores the text, so "0 S" is never shown.
        mCurrentTime--;
        if (mCurrentTime <= 0) {
            stop();
        } else {
            showTime();
        }
    }

    private void showTime() {
        setText(mTxt == null ? mCurrentTime + " S" : mCurrentTime + " S " + mTxt);
        // Each showTime schedules exactly one next tick; run decides whether the chain continues.
        postDelayed(this, 1000);
    }

    /**
     * 结束倒计时，恢复原来的文字
     */
    private void stop() {
        mCurrentTime = 0;
        setText(mRecordText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
