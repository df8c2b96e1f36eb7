/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused, enabled
 * and non-empty, and empties the field when a touch is released over that slot. Focus changes,
 * enable changes and text edits all call updateClearIcon, which keeps the left, top and bottom
 * drawables and swaps only the right one. The widget watches its own text through its own
 * TextWatcher.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 *    desc   : 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标，点它清空文字
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    /** 清除图标 */
    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon's bounds are 1.2 times the text size in pixels, so 20 px text gives a 24 px
        // square; setCompoundDrawables only draws drawables that have bounds.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(this);
        // Runs once at construction, so text set in XML starts in the right state; without focus
        // the icon stays hidden.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable; null means the icon is hidden, so the touch is handled as
        // usual.
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            // Emptying the text triggers afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 有焦点、可编辑且有文字时才显示清除图标
     */
    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean visible = hasFocus() && isEnabled() && getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The null check also covers a call from the superclass constructor, which can arrive
        // before mClearDrawable is assigned.
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearIcon();
    }
}
