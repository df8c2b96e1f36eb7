/*
 * Draws the cells of the calendar library's month grid with only the day number and no lunar text.
 * A selected day gets a green rounded outline. A day with schemes gets a coloured rounded bar near
 * the bottom of the cell, showing up to four characters of its first scheme, plus a loop icon for
 * type 2 schemes. Sizes are converted from dp in the constructor, while MonthView supplies
 * mItemWidth, mItemHeight, mTextBaseLine and the shared paints.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.dl.schedule.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class MyMonthNoLunarView extends MonthView {

    private Paint mSchemeBasicPaint = new Paint();
    private Paint mMySchemeTextPaint = new Paint();
    private TextPaint mMyLunarTextPaint = new TextPaint();
    private TextPaint mMyOtherLunarTextPaint = new TextPaint();
    private StaticLayout.Builder sBuilder;
    private int mPadding,mH,mW;
    /**
     * The icon is loaded once per view instance and reused for every type 2 cell.
     */
    private Bitmap bitmapCycle = ImageUtils.getBitmap(R.mipmap.ic_shift_loop);
    /**
     * 边框宽度与圆角半径
     */
    private int radius;

    /**
     * Inset of the selection outline from each cell edge, 3 dp.
     */
    private int mSelectedPadding;

    public MyMonthNoLunarView(Context context) {
        super(context);

        //为原来的text指定一个新Paint
        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
        mMySchemeTextPaint.setColor(Color.WHITE);
        mMySchemeTextPaint.setAntiAlias(true);
        mMySchemeTextPaint.setFakeBoldText(true);
        mMySchemeTextPaint.setStyle(Paint.Style.FILL);
        //为原来的text指定一个居中
        mMySchemeTextPaint.setTextAlign(Paint.Align.CENTER);


        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);

        mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
        mMyLunarTextPaint.setAntiAlias(true);
        mMyLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        mMyOtherLunarTextPaint.setColor(mOtherMonthTextPaint.getColor());
        mMyOtherLunarTextPaint.setAntiAlias(true);
        mMyOtherLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        // All these values are pixels converted from dp, e.g. at a density of 3, mPadding is 18 px
        // and mH is 54 px.
        mSelectedPadding = ConvertUtils.dp2px(3);
        mH = ConvertUtils.dp2px(18);
        mW = mItemWidth - ConvertUtils.dp2px(10);
        radius = ConvertUtils.dp2px(1);
        mPadding = ConvertUtils.dp2px(6);

    }

    /**
     * Stacks the first two characters vertically, each followed by a newline, e.g. "ABC" gives
     * "A\nB\n".
     */
    private String getVString(String text){
        char[] chars = text.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i<2;i++){
            sb.append(chars[i]);
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The library's shared selection paint is reconfigured on every call; its stroke width
        // reuses radius (1 dp).
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(radius);
        mSelectedPaint.setColor(Color.parseColor("#35B639"));


        //绘制选中边框
        RectF rectF = new RectF(x + mSelectedPadding,y + mSelectedPadding,x + mItemWidth - mSelectedPadding,y + mItemHeight - mSelectedPadding);
        canvas.drawRoundRect(rectF,radius,radius,mSelectedPaint);

        // Returning true lets MonthView still draw the scheme on a selected day, so the outline
        // and the bar appear together.
        return true;
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Only the first scheme is drawn, and it sets the bar colour.
        mSchemeBasicPaint.setColor(calendar.getSchemes().get(0).getShcemeColor());
        //绘制背景色块
        RectF rectF = new RectF(x + mPadding,y + mItemHeight - mH - mPadding - 8,x + mItemWidth - mPadding,y + mItemHeight - mPadding - 8);
        //获取画笔的FontMetrics
        Paint.FontMetrics fm = mMySchemeTextPaint.getFontMetrics();
        //获取基线的偏移
        float baseline = rectF.centerY() - fm.top / 2 - fm.bottom / 2;
        //text居中绘制
        canvas.drawRoundRect(rectF,radius,radius,mSchemeBasicPaint);
        // Example bar bounds: a 100 px cell at y = 0 with mPadding 18 and mH 54 has its bar from
        // 100-54-18-8 = 20 to 100-18-8 = 74; the baseline subtracts the average of the font's top
        // and bottom from the bar's centre so the glyphs sit in the middle.
        String text = calendar.getSchemes().get(0).getScheme();
        // Text longer than four characters is cut to its first four, e.g. "Nightly" becomes
        // "Nigh".
        text = text.length() > 4 ? text.substring(0,4) : text;
        canvas.drawText(text,rectF.centerX(),(int) baseline,mMySchemeTextPaint);
        if(calendar.getSchemes().get(0).getType() == 2){
            Rect mSrcRect = new Rect(0,0,bitmapCycle.getWidth(),bitmapCycle.getWidth());
            // The icon is placed in the top-left corner of the cell in raw pixels, 25 wide and 22
            // high, not scaled by density.
            Rect mDestRect = new Rect(x + mPadding,(int) y + mPadding + 3,x + mPadding + 25,(int) y + mPadding + 25);
            canvas.drawBitmap(bitmapCycle,mSrcRect,mDestRect,mMySchemeTextPaint);
        }

    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否有标记
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // The number is centred horizontally and shifted up by a fifth of the cell height less 3
        // px, e.g. a 100 px cell gives top = y - 17; the paint is chosen for today first, then the
        // current month, else other months.
        int cx = x + mItemWidth / 2;
        int top = y - mItemHeight / 5 + 3;
        String text = String.valueOf(calendar.getDay());
        canvas.drawText(text,cx,mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint :
                calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

    }
}
