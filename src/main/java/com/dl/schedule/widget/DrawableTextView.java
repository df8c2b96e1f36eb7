/*
 * Passes every compound drawable through sized before it reaches TextView, so icons from XML and
 * icons set in code get the same bounds. The constructor reads the two sizes and then re-applies
 * the drawables that TextView set from XML, because those were placed before the sizes were known.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dl.schedule.R;

/**
 *    desc   : 可以给四周图标指定大小的 TextView（属性 drawableWidth / drawableHeight）。
 *             代码里用 setCompoundDrawables 设的图标没有边界时，也按这个大小（或图标本身大小）显示。
 */
public class DrawableTextView extends AppCompatTextView {

    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // 0 means not set, for either dimension.
        mDrawableWidth = array.getDimensionPixelSize(R.styleable.DrawableTextView_drawableWidth, 0);
        mDrawableHeight = array.getDimensionPixelSize(R.styleable.DrawableTextView_drawableHeight, 0);
        array.recycle();
        Drawable[] drawables = getCompoundDrawables();
        // While the superclass constructor runs, this override sees both sizes as 0 and gives the
        // XML icons only their intrinsic bounds; this second pass applies the configured size.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(sized(left), sized(top), sized(right), sized(bottom));
    }

    /**
     * 给图标定边界：指定了大小就用指定的，否则没有边界的图标用它本身的大小
     */
    private Drawable sized(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A size given for only one side takes the intrinsic size for the other, so drawableWidth
        // 24 px on a 48x32 icon gives 24x32, without keeping the aspect ratio.
        if (mDrawableWidth > 0 || mDrawableHeight > 0) {
            int width = mDrawableWidth > 0 ? mDrawableWidth : drawable.getIntrinsicWidth();
            int height = mDrawableHeight > 0 ? mDrawableHeight : drawable.getIntrinsicHeight();
            // Math.max covers drawables with no intrinsic size, whose getIntrinsicWidth and
            // getIntrinsicHeight return -1.
            drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        } else if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0));
        }
        return drawable;
    }
}
