/*
 * Draws each day cell of a shift-schedule month grid as a subclass of the calendar library's
 * MonthView, which calls these draw hooks for every cell. The constructor reads a JSON display
 * config once, stored under "calendar_show_config". From it, it derives schemeTimeType and
 * schemeType; those two fields and isSingleLineMode then choose the layout on every draw.
 * onPreviewHook measures text heights that later draws use for offsets. onDrawScheme paints the
 * shift background, icon, name and time from the cell's first scheme object, and onDrawText draws
 * the day number with an optional vertical lunar column. All cells share the same Paint objects,
 * so each path sets colors and sizes before drawing.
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
import com.dl.schedule.bean.UserSchedulingListBean;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.MonthView;
import com.hjq.gson.factory.GsonFactory;

import java.lang.reflect.Type;

public class MyMonthView extends MonthView {
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mMySchemeTextPaint = new Paint();
    private Paint mMySchemeTimeTextPaint = new Paint();
    private TextPaint mMyLunarTextPaint = new TextPaint();
    private TextPaint mMyOtherLunarTextPaint = new TextPaint();
    private Paint mSchemeIconPaint = new Paint();
    /**
     * Replaced with a new builder on every onDrawText call on API 23 and above; it is not reused
     * between cells.
     */
    private StaticLayout.Builder sBuilder;
    /**
     * Holds the icon decoded for the cell being drawn in onDrawScheme; each drawn cell with icons
     * enabled overwrites it.
     */
    private Bitmap bpShiftIcon;
    /**
     * 农历文本高度
     */
    private float mLunarTextHeight;
    /**
     * Measured once in onPreviewHook with the scheme text paint at whatever size it has then; in
     * multi-line mode it sets the gap between the shift name and the time line.
     */
    private float mSchemeTextHeight;
    /**
     * Recomputed on each draw from the current font metrics, as an offset from the cell top, so y
     * must be added before drawing.
     */
    private float mSchemeTextBaseLine;
    private float mSchemeTimeTextBaseLine;
    private int mSchemePadding;
    private int mSelectedPadding;
    /**
     * radius is 1dp and serves as both the selection stroke width and its corner radius.
     */
    private int mW, mH, radius;
    private int mPadding;
    private CalendarShowConfigBean calendarShowConfigBean;

    /**
     * Encodes which times to show when duration is off: 0 start and end, 1 start only, 2 end only,
     * 3 neither.
     */
    private int schemeTimeType = 0;
    /**
     * Config shift_type: 0 fills the whole cell with the shift color, 1 fills only a lower band, 2
     * draws no fill and tints text and icon with the shift color instead.
     */
    private int schemeType;

    public MyMonthView(Context context) {
        super(context);
        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(13));
        mMySchemeTextPaint.setColor(Color.WHITE);
        mMySchemeTextPaint.setAntiAlias(true);
        mMySchemeTextPaint.setFakeBoldText(true);
        mMySchemeTextPaint.setStyle(Paint.Style.FILL);
        mMySchemeTextPaint.setTextAlign(Paint.Align.CENTER);

        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(8.5F));
        mMySchemeTimeTextPaint.setColor(Color.WHITE);
        mMySchemeTimeTextPaint.setAntiAlias(true);
        mMySchemeTimeTextPaint.setFakeBoldText(true);
        mMySchemeTimeTextPaint.setStyle(Paint.Style.FILL);
        mMySchemeTimeTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);

        mSchemeIconPaint.setAntiAlias(true);
        mSchemeIconPaint.setStyle(Paint.Style.FILL);

        mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
        mMyLunarTextPaint.setAntiAlias(true);
        mMyLunarTextPaint.setTextSize(ConvertUtils.dp2px(8F));

        // Copies the other-month color before the config-based change below, so the lunar text of
        // other-month days does not follow show_other_month_day.
        mMyOtherLunarTextPaint.setColor(mOtherMonthTextPaint.getColor());
        mMyOtherLunarTextPaint.setAntiAlias(true);
        mMyOtherLunarTextPaint.setTextSize(ConvertUtils.dp2px(8F));

        mSelectedPadding = ConvertUtils.dp2px(0);
        mSchemePadding = ConvertUtils.dp2px(2);

        mH = ConvertUtils.dp2px(18);
        mW = mItemWidth - ConvertUtils.dp2px(10);
        radius = ConvertUtils.dp2px(1);

        mPadding = ConvertUtils.dp2px(6);

        // TypeToken keeps the generic type at runtime so Gson can build the bean.
        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        calendarShowConfigBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);
        // For example, start shown and end hidden gives type 1, so only the start time is drawn.
        if (calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time()) {
            schemeTimeType = 0;
        } else if (calendarShowConfigBean.isShow_shift_start_time() && !calendarShowConfigBean.isShow_shift_end_time()) {
            schemeTimeType = 1;
        } else if (!calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time()) {
            schemeTimeType = 2;
        } else {
            schemeTimeType = 3;
        }
        schemeType = calendarShowConfigBean.getShift_type();
        // Only the day-number color of other-month days changes here; both choices still draw
        // them.
        if (calendarShowConfigBean.isShow_other_month_day()) {
            mOtherMonthTextPaint.setColor(Color.parseColor("#cccccc"));
        } else {
            mOtherMonthTextPaint.setColor(Color.parseColor("#111111"));
        }
    }

    @Override
    protected void onPreviewHook() {
        // Both heights include leading (bottom - top + leading). They are measured from the paints
        // at their current sizes, and later draws change the scheme paint to 10dp or 13dp without
        // re-measuring.
        mLunarTextHeight = getHeightWithFontPadding(mMyLunarTextPaint);
        mSchemeTextHeight = getHeightWithFontPadding(mMySchemeTextPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(radius);
        mSelectedPaint.setColor(Color.parseColor("#35B639"));
        // mSelectedPadding is 0, so the outline runs along the cell edges.
        RectF rectF = new RectF(x + mSelectedPadding, y + mSelectedPadding, x + mItemWidth - mSelectedPadding, y + mItemHeight - mSelectedPadding);
        canvas.drawRoundRect(rectF, radius, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int calendarIndex, int x, int y) {
        int cx = x + mItemWidth / 2;
        // cy sits one eighth of the cell height below the top; for a 80px cell, cy = y + 10.
        int cy = y + mItemHeight / 8;
        // Only the first scheme's attached object is used; if it is null, the cell gets no shift
        // drawing at all.
        UserSchedulingListBean userSchedulingListBean = (UserSchedulingListBean) calendar.getSchemes().get(0).getObj();
        if (userSchedulingListBean == null) {
            return;
        }

        // A schemeType outside 0 to 2 changes no colors, so the paints keep whatever the previous
        // cell left in them.
        switch (schemeType) {
            case 0:
                mMySchemeTextPaint.setColor(Color.WHITE);
                mMySchemeTimeTextPaint.setColor(Color.WHITE);
                // An empty shift color falls back to the default blue; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                if (!StringUtils.isEmpty(userSchedulingListBean.getShiftColor())) {
                    mSchemeBasicPaint.setColor(Color.parseColor(userSchedulingListBean.getShiftColor()));
                } else {
                    mSchemeBasicPaint.setColor(Color.parseColor("#3564D1"));
                }

                // SRC_IN keeps the icon's shape and recolors its opaque pixels white, so the icon
                // stays visible on the colored fill.
                mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                canvas.drawRect(new RectF(x + mSchemePadding, y + mSchemePadding, x + mItemWidth - mSchemePadding, y + mItemHeight - mSchemePadding), mSchemeBasicPaint);
                break;
            case 1:
                mMySchemeTextPaint.setColor(Color.WHITE);
                mMySchemeTimeTextPaint.setColor(Color.WHITE);
                mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                if (!StringUtils.isEmpty(userSchedulingListBean.getShiftColor())) {
                    mSchemeBasicPaint.setColor(Color.parseColor(userSchedulingListBean.getShiftColor()));
                } else {
                    mSchemeBasicPaint.setColor(Color.parseColor("#3564D1"));
                }
                // Single-line mode fills from half height to seven eighths; for an 80px cell that
                // is y + 40 to y + 70. Otherwise the band starts 5px above half height plus
                // padding and runs to the padded bottom.
                if (isSingleLineMode(calendarShowConfigBean)) {
                    canvas.drawRect(new RectF(x + mSchemePadding, y + mItemHeight / 2.0f, x + mItemWidth - mSchemePadding, y + mItemHeight - mItemHeight / 8.0f), mSchemeBasicPaint);
                } else {
                    canvas.drawRect(new RectF(x + mSchemePadding, y + mItemHeight / 2.0f - 5f + mSchemePadding, x + mItemWidth - mSchemePadding, y + mItemHeight - mSchemePadding), mSchemeBasicPaint);
                }
                break;
            case 2:
                // No background here, so the shift color moves to the text and the icon tint.
                if (!StringUtils.isEmpty(userSchedulingListBean.getShiftColor())) {
                    mMySchemeTextPaint.setColor(Color.parseColor(userSchedulingListBean.getShiftColor()));
                    mMySchemeTimeTextPaint.setColor(Color.parseColor(userSchedulingListBean.getShiftColor()));
                    mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(userSchedulingListBean.getShiftColor()), PorterDuff.Mode.SRC_IN));
                } else {
                    mMySchemeTextPaint.setColor(Color.parseColor("#3564D1"));
                    mMySchemeTimeTextPaint.setColor(Color.parseColor("#3564D1"));
                    mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3564D1"), PorterDuff.Mode.SRC_IN));
                }
                break;
        }

        // With icons on, only the icon and name are drawn; time and duration text appear only in
        // the else branch.
        if (calendarShowConfigBean.isShow_icon()) {
            // Codes 1 to 7 and 9 to 14 map to their own icon; code 8 and any unknown code use
            // icon_shift_8.
            switch (userSchedulingListBean.getShiftIconCode()) {
                case 1:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_1);
                    break;
                case 2:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_2);
                    break;
                case 3:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_3);
                    break;
                case 4:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_4);
                    break;
                case 5:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_5);
                    break;
                case 6:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_6);
                    break;
                case 7:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_7);
                    break;
                case 9:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_9);
                    break;
                case 10:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_10);
                    break;
                case 11:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_11);
                    break;
                case 12:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_12);
                    break;
                case 13:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_13);
                    break;
                case 14:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_14);
                    break;
                case 8:
                default:
                    bpShiftIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_shift_8);
                    break;
            }

            // The source is the whole bitmap and the destination has the same size centered on cx,
            // so the icon is drawn unscaled.
            Rect src = new Rect(0, 0, bpShiftIcon.getWidth(), bpShiftIcon.getHeight());
            RectF dest;
            if (isSingleLineMode(calendarShowConfigBean)) {
                // In single-line mode the icon is centered at eleven sixteenths of the cell height
                // (y + 55 for an 80px cell); otherwise its top sits 8px below half height.
                dest = new RectF(cx - bpShiftIcon.getWidth() / 2.0f, y + mItemHeight / 16.0f * 11 - bpShiftIcon.getHeight() / 2.0f, cx + bpShiftIcon.getWidth() / 2.0f, y + mItemHeight / 16.0f * 11 + bpShiftIcon.getHeight() / 2.0f);
            } else {
                dest = new RectF(cx - bpShiftIcon.getWidth() / 2.0f, y + mItemHeight / 2.0f + 8, cx + bpShiftIcon.getWidth() / 2.0f, y + mItemHeight / 2.0f + bpShiftIcon.getHeight() + 8);
            }
            canvas.drawBitmap(bpShiftIcon, src, dest, mSchemeIconPaint);

            //显示班次名称
            if (calendarShowConfigBean.isShow_shift_name()) {
                String shiftName = userSchedulingListBean.getShiftName();
                // Names are cut to 5 characters, and 4 or 5 characters switch to 10dp. For
                // example, a 6-character name becomes 5 characters drawn at 10dp, while a
                // 3-character name stays at 13dp.
                if (shiftName.length() > 5) {
                    shiftName = shiftName.substring(0, 5);
                }
                if (shiftName.length() >= 4) {
                    mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                } else {
                    mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(13));
                }
                // Uses the same mTextBaseLine + cy base as the day number, shifted down by a fixed
                // 48px so it clears the icon.
                canvas.drawText(shiftName, cx, mTextBaseLine + cy + 6 * 8, mMySchemeTextPaint);
            }
        } else {
            //显示班次名称
            if (calendarShowConfigBean.isShow_shift_name()) {
                String shiftName = userSchedulingListBean.getShiftName();
                if (shiftName.length() > 5) {
                    shiftName = shiftName.substring(0, 5);
                }
                if (shiftName.length() >= 4) {
                    mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                } else {
                    mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(13));
                }
                Paint.FontMetrics metrics = mMySchemeTextPaint.getFontMetrics();
                // Puts the baseline so the text is vertically centered in the cell: half the
                // height, minus descent, plus half the full font height.
                mSchemeTextBaseLine = mItemHeight / 2.0f - metrics.descent + (metrics.bottom - metrics.top) / 2.0f;
                if (isSingleLineMode(calendarShowConfigBean)) {
                    // Single-line text is centered, then pushed down by 3/16 of the cell height
                    // (h/4 - h/16), into the lower part of the cell.
                    canvas.drawText(shiftName, cx, y + mSchemeTextBaseLine + mItemHeight / 4.0f - mItemHeight / 16.0f, mMySchemeTextPaint);
                } else {
                    canvas.drawText(shiftName, cx, mTextBaseLine + cy, mMySchemeTextPaint);
                }
            }
            // An empty string means nothing is drawn; this happens for schemeTimeType 3 when
            // duration is off.
            String timeStr = "";
            if (calendarShowConfigBean.isShow_duration()) {
                mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                // Duration takes priority over start and end times: the total is shown with an
                // hours suffix.
                timeStr = String.format("%s小时", userSchedulingListBean.getTimeSectionTotalTimes());
            } else {
                switch (schemeTimeType) {
                    case 0:
                        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(8.6f));
                        // Both times are joined as "start~end" at a smaller 8.6dp size so the
                        // longer string fits the cell width.
                        timeStr = String.format("%s~%s", userSchedulingListBean.getShiftMinTime(), userSchedulingListBean.getShiftMaxTime());
                        break;
                    case 1:
                        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                        timeStr = userSchedulingListBean.getShiftMinTime();
                        break;
                    case 2:
                        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                        timeStr = userSchedulingListBean.getShiftMaxTime();
                        break;
                    case 3:
                        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                        break;
                }
            }

            if (!StringUtils.isEmpty(timeStr)) {
                Paint.FontMetrics metrics = mMySchemeTimeTextPaint.getFontMetrics();
                // Same centering formula as the name, using the time paint's metrics at the size
                // just set.
                mSchemeTimeTextBaseLine = mItemHeight / 2.0f - metrics.descent + (metrics.bottom - metrics.top) / 2.0f;
                if (isSingleLineMode(calendarShowConfigBean)) {
                    canvas.drawText(timeStr, cx, y + mSchemeTimeTextBaseLine + mItemHeight / 4.0f - mItemHeight / 16.0f, mMySchemeTimeTextPaint);
                } else {
                    // In multi-line mode the time sits one scheme-text height below the name line.
                    canvas.drawText(timeStr, cx, mTextBaseLine + cy + mSchemeTextHeight, mMySchemeTimeTextPaint);
                }

            }

        }

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // With lunar on, the day number shifts left and the lunar column right, each by an eighth
        // of the width. For a 100px cell, cx = x + 38 and lcx = x + 62. cy lifts the baseline a
        // quarter height above mTextBaseLine.
        int cx = x + mItemWidth / 2 - mItemWidth / 8;
        int cy = y - mItemHeight / 4;

        int lcx = x + mItemWidth / 2 + mItemWidth / 8;
        int lcy = y - mItemHeight / 4;

        if (calendarShowConfigBean.isShow_lunar()) {

            // Under a full-cell fill (type 0) the day and lunar text turn white; otherwise both
            // are reset to dark colors, because the shared paints may still hold white from
            // another cell.
            switch (schemeType) {
                case 0:
                    if (hasScheme) {
                        mCurMonthTextPaint.setColor(Color.WHITE);
                        mMyLunarTextPaint.setColor(Color.WHITE);
                    } else {
                        mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                        mMyLunarTextPaint.setColor(Color.parseColor("#111111"));
                    }
                    break;
                default:
                    mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                    mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
                    break;
            }

            // Today's paint takes precedence, then current month, then other month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            // Each lunar character goes on its own line so the StaticLayout stacks them
            // vertically.
            String vString = getVString(calendar.getLunar());
            StaticLayout staticLayout;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A quarter of the cell width gives a narrow column, so each character wraps at
                // its own line break.
                sBuilder = StaticLayout.Builder.obtain(vString, 0, vString.length(), calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint, mItemWidth / 4);
                staticLayout = sBuilder.build();
            } else {
                staticLayout = new StaticLayout(vString, calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint, mItemWidth / 4, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            }
            // save/restore keeps the translation from shifting later drawing on the shared canvas.
            canvas.save();
            // Centers the stack near y + h/4, moving up half the lunar line height per character.
            // Two characters with a 12px line height move the stack up 12px.
            canvas.translate(lcx, lcy + mItemHeight / 2 - mLunarTextHeight / 2 * vString.replace("\n", "").length());
            staticLayout.draw(canvas);
            canvas.restore();
        } else {
            switch (schemeType) {
                case 0:
                    if (hasScheme) {
                        mCurMonthTextPaint.setColor(Color.WHITE);
                    } else {
                        mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                    }
                    break;
                default:
                    mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
                    break;
            }
            // Without the lunar column, the day number is centered horizontally in the cell.
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2, mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * 是否标记上一个日期
     */
    protected final boolean isPreCalendarHasScheme(Calendar calendar, int calendarIndex) {
        // At index 0 the previous day comes from CalendarUtil, because it lies outside mItems;
        // otherwise it is the preceding item.
        Calendar preCalendar = calendarIndex == 0 ? CalendarUtil.getPreCalendar(calendar) : mItems.get(calendarIndex - 1);
        return preCalendar.hasScheme();
    }

    /**
     * 是否标记下一个日期
     */
    protected final boolean isNextCalendarHasScheme(Calendar calendar, int calendarIndex) {
        // The last index takes the following day from CalendarUtil, since mItems has no next
        // entry.
        Calendar nextCalendar = calendarIndex == mItems.size() - 1 ? CalendarUtil.getNextCalendar(calendar) : mItems.get(calendarIndex + 1);
        return nextCalendar.hasScheme();
    }

    /**
     * Appends a newline after every character, so "ab" becomes "a\nb\n" and an empty string stays
     * empty.
     */
    private String getVString(String str) {
        char[] chars = str.toCharArray();
        StringBuilder sDest = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sDest.append(chars[i]);
            sDest.append("\n");
        }
        return sDest.toString();
    }


    /**
     * 根据FontPadding测量文字高度
     */
    private static float getHeightWithFontPadding(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Leading is added so stacked lines are measured with their line spacing.
        return fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;
    }

    /**
     * 不含FontPadding测量文字高度
     */
    private static float getHeightWithoutFontPadding(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Same as above without leading, giving the glyph box height alone.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * 是否是显示单行数据
     */
    public static boolean isSingleLineMode(CalendarShowConfigBean calendarShowConfigBean) {
        // 不显示班次时长、上班时间、下班时间、班次名称
        if (!calendarShowConfigBean.isShow_duration() && !calendarShowConfigBean.isShow_shift_start_time()
                && !calendarShowConfigBean.isShow_shift_end_time() && !calendarShowConfigBean.isShow_shift_name()) {
            // Only the icon, or nothing, can be shown in this case.
            return true;
        }
        // 不显示班次时长、图标、上班时间、下班时间
        else if (!calendarShowConfigBean.isShow_duration() && !calendarShowConfigBean.isShow_icon()
                && !calendarShowConfigBean.isShow_shift_start_time() && !calendarShowConfigBean.isShow_shift_end_time()) {
            // Only the shift name can be shown in this case.
            return true;
        }
        // 不显示班次名称、图标、上班时间、下班时间
        else if (!calendarShowConfigBean.isShow_shift_name() && !calendarShowConfigBean.isShow_icon()
                && !calendarShowConfigBean.isShow_shift_start_time() && !calendarShowConfigBean.isShow_shift_end_time()) {
            // Only the duration can be shown in this case.
            return true;
        }
        // 不显示班次名称、图标、班次时长
        else if (!calendarShowConfigBean.isShow_shift_name() && !calendarShowConfigBean.isShow_icon()
                && !calendarShowConfigBean.isShow_duration()) {
            // Only start and/or end times remain; both times together still count as a single
            // line. So single-line mode means at most one kind of content (icon, name, duration or
            // times) is enabled. For example, name plus icon returns false.
            return true;
        } else {
            return false;
        }

    }
}
