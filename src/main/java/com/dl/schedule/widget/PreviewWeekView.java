/*
 * Draws each day cell of a one-week calendar preview by overriding the WeekView drawing hooks. The
 * constructor reads a JSON display config from SharedPreferences and derives two modes from it:
 * schemeTimeType (which shift times show) and schemeType (how a shift is styled). Together with
 * the config's show flags, these steer every later draw. onPreviewHook caches font heights that
 * the draw methods use as vertical offsets. onDrawScheme paints one day's shift as background,
 * icon, name and time, and onDrawText draws the day number, with the lunar text as a vertical
 * column when enabled. The paints are shared fields changed during drawing, so a color or size set
 * for one cell stays on the paint until a later draw sets it again.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dl.schedule.R;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.ShiftListBean;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.hjq.gson.factory.GsonFactory;

import java.lang.reflect.Type;

/**
 * 预览日历，单周模式，自定义绘制
 */
public class PreviewWeekView extends WeekView {
    /**
     * Lunar-text paint for days in the current month; onDrawText overwrites its color on each draw
     * when lunar text is shown.
     */
    private TextPaint mMyLunarTextPaint = new TextPaint();
    /**
     * Lunar-text paint for days outside the current month. It copies the color the base class's
     * other-month paint holds at construction.
     */
    private TextPaint mMyOtherLunarTextPaint = new TextPaint();
    /**
     * Shift-name paint, centered on the cell's middle x. onDrawScheme resets its size to 10 or 12
     * dp by name length, and its color by schemeType.
     */
    private Paint mMySchemeTextPaint = new TextPaint();
    /**
     * Paint for the shift time or duration line. Its size is set in onDrawScheme before each use.
     */
    private Paint mMySchemeTimeTextPaint = new TextPaint();
    /**
     * Used as the fill paint for the shift background rectangle in schemeType 0 and 1, colored
     * with the shift's color.
     */
    private TextPaint mSchemeTextPaint = new TextPaint();
    /**
     * Icon paint whose SRC_IN color filter tints the icon bitmap to a single color while keeping
     * its alpha shape.
     */
    private Paint mSchemeIconPaint = new Paint();
    /**
     * Set in onPreviewHook. Used as the height of one character when centering the vertical lunar
     * column.
     */
    private float mLunarTextHeight;
    /**
     * Height of the shift-name font, measured in onPreviewHook. Used to push the time line below
     * the name in multi-line layout.
     */
    private float mSchemeTextHeight;
    /**
     * Recomputed on each name draw, so it holds no state between cells.
     */
    private float mSchemeTextBaseLine;
    /**
     * Recomputed on each time draw from the time paint's current metrics.
     */
    private float mSchemeTimeTextBaseLine;
    /**
     * Inset in pixels (2 dp) between a cell's edge and its shift background.
     */
    private int mSchemePadding;
    /**
     * Derived once in the constructor. It is read only when durations are hidden.
     */
    private int schemeTimeType = 0;
    /**
     * Holds the most recently decoded shift icon. It is reassigned on every icon draw.
     */
    private Bitmap bpShiftIcon;
    /**
     * Assigned only in the constructor, so a changed stored config takes effect only in a newly
     * built view.
     */
    private CalendarShowConfigBean calendarShowConfigBean;
    /**
     * 0 fills the whole cell, 1 fills a band in the lower half, and 2 draws no fill and colors the
     * text and icon with the shift color. Any other value leaves the paint colors as they were.
     */
    private int schemeType;

    /**
     * Sets up the paints once, then loads the display config that every draw depends on.
     */
    public PreviewWeekView(Context context) {
        super(context);

        mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
        mMyLunarTextPaint.setAntiAlias(true);
        // dp2px converts 8 dp to device pixels, so text size follows screen density.
        mMyLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        // Reads a base-class paint, so this step depends on super(context) having already run.
        mMyOtherLunarTextPaint.setColor(mOtherMonthTextPaint.getColor());
        mMyOtherLunarTextPaint.setAntiAlias(true);
        mMyOtherLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        // Starting size only; onDrawScheme changes it per shift name.
        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
        mMySchemeTextPaint.setColor(0xffffffff);
        mMySchemeTextPaint.setAntiAlias(true);
        mMySchemeTextPaint.setFakeBoldText(true);
        mMySchemeTextPaint.setStyle(Paint.Style.FILL);
        mMySchemeTextPaint.setTextAlign(Paint.Align.CENTER);

        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(9));
        mMySchemeTimeTextPaint.setColor(0xffffffff);
        mMySchemeTimeTextPaint.setAntiAlias(true);
        mMySchemeTimeTextPaint.setFakeBoldText(true);
        mMySchemeTimeTextPaint.setStyle(Paint.Style.FILL);
        mMySchemeTimeTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setStyle(Paint.Style.FILL);
        mSchemeTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeTextPaint.setFakeBoldText(true);

        mSchemeIconPaint.setAntiAlias(true);
        mSchemeIconPaint.setStyle(Paint.Style.FILL);

        // 2 dp converted to pixels, for example 6 px at a density of 3.
        mSchemePadding = ConvertUtils.dp2px(2);

        Type type = new TypeToken<CalendarShowConfigBean>(){}.getType();
        // The stored "calendar_show_config" JSON must be present and parse to an object, because
        // the following lines dereference the result without a check.
        calendarShowConfigBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

        //日历周期显示类型，用于控制时间条的展示，0:起始时间和结束时间，1:起始时间，2:结束时间，3:隐藏
        if (calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time())
            schemeTimeType = 0;
        else if (calendarShowConfigBean.isShow_shift_start_time() && !calendarShowConfigBean.isShow_shift_end_time())
            schemeTimeType = 1;
        else if (!calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time())
            schemeTimeType = 2;
        else
            schemeTimeType = 3;

        //日历周期类型，用于控制周期的显示样式
        schemeType = calendarShowConfigBean.getShift_type();
    }

    /**
     * Measures line heights at whatever text sizes the paints hold when the hook runs: 8 dp lunar
     * and 12 dp name on the first call.
     */
    @Override
    protected void onPreviewHook() {
        //预览时掉用该方法
        mLunarTextHeight = getHeightWithFontPadding(mMyLunarTextPaint);
        // getHeightWithFontPadding returns bottom minus top plus leading, i.e. a full line height.
        mSchemeTextHeight = getHeightWithFontPadding(mMySchemeTextPaint);
    }

    /**
     * Draws nothing extra for a selected day, so a selected cell looks the same as an unselected
     * one.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        //选中的时候要不要自定义绘制，true 继续执行
        return true;
    }

    /**
     * Paints one day's shift. The first switch sets colors and any background for schemeType. Then
     * either the icon plus optional name is drawn, or the name plus either a duration or the
     * start/end time.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        //该日期有日程的时候绘制

        int py = mItemHeight / 8;
        // cx is the cell's horizontal center; for example x = 0 and mItemWidth = 100 give cx = 50.
        // py (one eighth of the height, 15 for a 120 px cell) is added to baselines in multi-line
        // layout.
        int cx = x + mItemWidth / 2;
        //日程数据
        ShiftListBean shiftBean = (ShiftListBean) calendar.getSchemes().get(0).getObj();
        // Only the first scheme of the day is used, and its payload must be a ShiftListBean; a
        // null payload draws nothing.
        if (shiftBean != null) {
            switch (schemeType) {
                // Full-cell style: the text turns the contrast color and the background fills the
                // cell inset by the padding.
                case 0: {
                    mMySchemeTextPaint.setColor(Color.WHITE);
                    mMySchemeTimeTextPaint.setColor(Color.WHITE);
                    // A non-empty shift color must be a string Color.parseColor accepts, or it
                    // throws IllegalArgumentException; an empty one falls back to the fixed
                    // default.
                    if (!StringUtils.isEmpty(shiftBean.getColor()))
                        mSchemeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));
                    else
                        mSchemeTextPaint.setColor(Color.parseColor("#3564D1"));
                    // Tints the icon to the same color as the text so it stands out on the filled
                    // background.
                    mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                    // For example, x = 0, width 100, height 120 and padding 6 give the rectangle
                    // (6, 6, 94, 114).
                    canvas.drawRect(new RectF(x + mSchemePadding, mSchemePadding, x + mItemWidth - mSchemePadding, mItemHeight - mSchemePadding), mSchemeTextPaint);
                    break;
                }
                // Band style: same colors as case 0, but only the lower part of the cell is
                // filled.
                case 1: {
                    mMySchemeTextPaint.setColor(Color.WHITE);
                    mMySchemeTimeTextPaint.setColor(Color.WHITE);
                    if (!StringUtils.isEmpty(shiftBean.getColor()))
                        mSchemeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));
                    else
                        mSchemeTextPaint.setColor(Color.parseColor("#3564D1"));
                    mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                    // The boolean from MyMonthView selects between the two vertical placements
                    // used throughout this method.
                    boolean singleLine = MyMonthView.isSingleLineMode(calendarShowConfigBean);
                    if (singleLine) {
                        // Height 120 gives a band from y = 60 to y = 105, stopping one eighth of
                        // the height above the bottom.
                        canvas.drawRect(new RectF(x + mSchemePadding , mItemHeight / 2f, x + mItemWidth - mSchemePadding, mItemHeight - mItemHeight / 8f), mSchemeTextPaint);
                    } else {
                        // With padding 6 and height 120, the band runs from y = 61 to y = 114.
                        canvas.drawRect(new RectF(x + mSchemePadding , mSchemePadding + mItemHeight / 2f - 5, x + mItemWidth - mSchemePadding, mItemHeight - mSchemePadding), mSchemeTextPaint);
                    }
                    break;
                }
                // Outline-free style: nothing is filled, and the name, time and icon all take the
                // shift color, or the default when it is empty.
                case 2: {
                    if (!StringUtils.isEmpty(shiftBean.getColor())) {
                        mMySchemeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));
                        mMySchemeTimeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));

                        mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(shiftBean.getColor()), PorterDuff.Mode.SRC_IN));
                    } else {
                        mMySchemeTextPaint.setColor(Color.parseColor("#3564D1"));
                        mMySchemeTimeTextPaint.setColor(Color.parseColor("#3564D1"));
                        mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3564D1"), PorterDuff.Mode.SRC_IN));
                    }
                    break;
                }
            }

            // Icon mode draws the icon and optionally the name. The time or duration is not drawn
            // in this branch.
            if (calendarShowConfigBean.isShow_icon()) {
                // Maps iconCode to a bitmap resource. Code 8 and any code not listed, including 0
                // and negatives, use icon_shift_8.
                switch (shiftBean.getIconCode()) {
                    case 1: {
                        // The bitmap is decoded from resources on each call, once per drawn cell.
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_1);
                        break;
                    }
                    case 2: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_2);
                        break;
                    }
                    case 3: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_3);
                        break;
                    }
                    case 4: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_4);
                        break;
                    }
                    case 5: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_5);
                        break;
                    }
                    case 6: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_6);
                        break;
                    }
                    case 7: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_7);
                        break;
                    }
                    case 9: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_9);
                        break;
                    }
                    case 10: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_10);
                        break;
                    }
                    case 11: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_11);
                        break;
                    }
                    case 12: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_12);
                        break;
                    }
                    case 13: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_13);
                        break;
                    }
                    case 14: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_14);
                        break;
                    }
                    default: {
                        bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_8);
                        break;
                    }
                }
                //源区域
                Rect srcRect = new Rect(0, 0, bpShiftIcon.getWidth(), bpShiftIcon.getHeight());
                // The icon is drawn at its own pixel size, because the destination rectangle has
                // the same width and height as the source.
                boolean singleLine = MyMonthView.isSingleLineMode(calendarShowConfigBean);
                if (singleLine) {
                    // Centers the icon at 11/16 of the cell height. For height 160 and a 40 px
                    // icon, that is y = 110, giving a top of 90 and a bottom of 130.
                    RectF dstRect = new RectF(cx - bpShiftIcon.getWidth() / 2f, mItemHeight / 16f * 11 - bpShiftIcon.getHeight() / 2f, cx + bpShiftIcon.getWidth() / 2f, mItemHeight / 16f * 11 + bpShiftIcon.getHeight() / 2f);
                    canvas.drawBitmap(bpShiftIcon, srcRect, dstRect, mSchemeIconPaint);
                } else {
                    // The icon's top sits 8 px below the cell's middle.
                    RectF dstRect = new RectF(cx - bpShiftIcon.getWidth() / 2f, mItemHeight / 2f + 8, cx + bpShiftIcon.getWidth() / 2f, mItemHeight / 2f + bpShiftIcon.getHeight() + 8);
                    canvas.drawBitmap(bpShiftIcon, srcRect, dstRect, mSchemeIconPaint);
                }
                // The name must be non-null when names are shown, since its length is read
                // directly.
                if (calendarShowConfigBean.isShow_shift_name()) {
                    String shiftName = shiftBean.getShiftName();
                    // Names longer than five characters are cut to five; four- and five-character
                    // names use 10 dp and shorter ones 12 dp. For example, a seven-character name
                    // becomes five characters at 10 dp.
                    if (shiftName.length() > 5) {
                        shiftName = shiftName.substring(0, 5);
                    }
                    if (shiftName.length() >= 4) {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                    } else {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
                    }
                    // The name sits a fixed 48 px (not dp) below the base baseline plus py.
                    canvas.drawText(shiftName, cx, mTextBaseLine + py + 48, mMySchemeTextPaint);
                }
            } else {
                //日历周期名称
                if (calendarShowConfigBean.isShow_shift_name()) {
                    // Same five-character cut and size rule as in icon mode.
                    String shiftName = shiftBean.getShiftName();
                    if (shiftName.length() > 5) {
                        shiftName = shiftName.substring(0, 5);
                    }
                    if (shiftName.length() >= 4) {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                    } else {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
                    }
                    Paint.FontMetrics metrics = mMySchemeTextPaint.getFontMetrics();
                    // Baseline that centers one line of this font on the cell's middle. For
                    // example, height 120, descent 3 and bottom − top = 16 give 60 − 3 + 8 = 65.
                    mSchemeTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f;
                    boolean singleLine = MyMonthView.isSingleLineMode(calendarShowConfigBean);
                    if (singleLine) {
                        // Moves the centered baseline down by 3/16 of the height; with the numbers
                        // above, 65 + 30 − 7.5 = 87.5.
                        canvas.drawText(shiftName, cx, mSchemeTextBaseLine + mItemHeight / 4f - (float) mItemHeight / 16f, mMySchemeTextPaint);
                    } else {
                        // Multi-line layout places the name on the base text baseline shifted down
                        // by py.
                        canvas.drawText(shiftName, cx, mTextBaseLine + py, mMySchemeTextPaint);
                    }

                }
                //日历周期时间
                if (calendarShowConfigBean.isShow_duration()) {
                    // Duration mode replaces the start/end time line with the shift's total hours.
                    mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                    String displayTime = "";
                    // A total of zero shows a placeholder label instead of a number; otherwise the
                    // total is followed by the hours suffix.
                    if (shiftBean.getTimeSectionTotalTimes() == 0)
                        displayTime = "班次时长";
                    else
                        displayTime = String.format("%s小时", shiftBean.getTimeSectionTotalTimes());

                    Paint.FontMetrics metrics = mMySchemeTimeTextPaint.getFontMetrics();
                    // Centered the same way as the name, but with the time paint's metrics.
                    mSchemeTimeTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f;
                    boolean singleLine = MyMonthView.isSingleLineMode(calendarShowConfigBean);
                    if (singleLine) {
                        canvas.drawText(displayTime, cx, mSchemeTimeTextBaseLine + mItemHeight / 4f - (float) mItemHeight / 16f, mMySchemeTimeTextPaint);
                    } else {
                        // Multi-line layout puts the duration one name-line height below the name.
                        canvas.drawText(displayTime, cx, mTextBaseLine + py + mSchemeTextHeight, mMySchemeTimeTextPaint);
                    }
                } else {
                    //日历周期时间
                    String displayTime = "";
                    // Durations hidden: the time text comes from schemeTimeType. Case 0 uses a
                    // smaller 8.6 dp font because it fits both times joined by "~". Case 3 leaves
                    // the text empty.
                    switch (schemeTimeType) {
                        case 0: {
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(8.6f));
                            displayTime = String.format("%s~%s", shiftBean.getShiftMinTime(), shiftBean.getShiftMaxTime());
                            break;
                        }
                        case 1: {
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            displayTime = String.format("%s", shiftBean.getShiftMinTime());
                            break;
                        }
                        case 2: {
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            displayTime = String.format("%s", shiftBean.getShiftMaxTime());
                            break;
                        }
                        case 3: {
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            break;
                        }
                    }

                    // An empty string, from case 3 or an unmatched mode, skips drawing the time
                    // entirely.
                    if (!displayTime.isEmpty()) {
                        Paint.FontMetrics metrics = mMySchemeTimeTextPaint.getFontMetrics();
                        mSchemeTimeTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f;
                        boolean singleLine = MyMonthView.isSingleLineMode(calendarShowConfigBean);
                        if (singleLine) {
                            canvas.drawText(displayTime, cx, mSchemeTimeTextBaseLine + mItemHeight / 4f - (float) mItemHeight / 16f, mMySchemeTimeTextPaint);
                        } else {
                            canvas.drawText(displayTime, cx, mTextBaseLine + py + mSchemeTextHeight, mMySchemeTimeTextPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the day number raised by a quarter of the cell height. When lunar text is on, the
     * number sits left of center and the lunar column right of it. For width 120, cx1 = x + 45 and
     * cx2 = x + 75.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int py = -mItemHeight / 4;
        int cx1 = x + mItemWidth / 2 - mItemWidth / 8;
        int cx2 = x + mItemWidth / 2 + mItemWidth / 8;

        //公历日期绘制
        if (calendarShowConfigBean.isShow_lunar()) {
            // Only the full-fill style needs the contrast color on scheme days, because only that
            // style puts text over a colored background.
            if (schemeType == 0) {
                if (hasScheme) {
                    mCurMonthTextPaint.setColor(Color.WHITE);
                    mMyLunarTextPaint.setColor(Color.WHITE);
                } else {
                    mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                    mMyLunarTextPaint.setColor(Color.parseColor("#111111"));
                }
            } else {
                mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
            }
            // Paint priority is today, then current month, then other month. The color changes
            // above touch only the current-month paint, so today's and other-month numbers keep
            // their base colors.
            canvas.drawText(String.valueOf(calendar.getDay()), cx1, mTextBaseLine + py, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            //农历绘制
            String vString = getVString(calendar.getLunar());
            // The lunar text becomes one character per line and is laid out in a column a quarter
            // of the cell width wide.
            StaticLayout layout = null;
            // StaticLayout.Builder exists from API 23; older devices use the older constructor
            // with the same width and paint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sBuilder = StaticLayout.Builder
                        .obtain(vString, 0, vString.length(),
                                calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint, mItemWidth / 4);
                layout = sBuilder.build();
            } else {
                layout = new StaticLayout(vString,
                        calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint,
                        mItemWidth / 4,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            }
            // save/restore keeps the translation from leaking into later drawing on the shared
            // canvas.
            canvas.save();
            // Centers the column around a quarter of the height. The newlines are stripped so that
            // the length equals the character count. For example, height 120, line height 12 and
            // two characters give 30 − 12 = 18.
            canvas.translate(cx2, mItemHeight / 4f - mLunarTextHeight / 2 * vString.replace("\n", "").length());
            layout.draw(canvas);
            canvas.restore();
        } else {
            if (schemeType == 0) {
                if (hasScheme) {
                    mCurMonthTextPaint.setColor(Color.WHITE);
                } else {
                    mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                }
            } else {
                mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
            }
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine + py, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }

    /**
     * Appends a newline after each character, including the last; for example, "AB" becomes
     * "A\nB\n". An empty string returns an empty string.
     */
    private String getVString(String lunar) {
        char[] cs = lunar.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lunar.length(); i++) {
            builder.append(cs[i]);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Holds the last builder made in onDrawText, which is replaced on each lunar draw.
     */
    private StaticLayout.Builder sBuilder;
    /**
     * Static and stateless: it returns the full line height for the paint's current text size.
     */
    private static float getHeightWithFontPadding(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.bottom - metrics.top + metrics.leading;
    }
}
