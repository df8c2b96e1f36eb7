/*
 * Draws each day cell of a week-row calendar preview: a day number, optional vertical lunar text,
 * and, for days with a scheme, the shift's coloured block or tinted icon, its name and its time or
 * duration. Display choices are read in the constructor from a JSON config stored through
 * SPStaticUtils and turned into schemeTimeType and schemeType. The WeekView base calls
 * onPreviewHook to cache font heights, then onDrawText and onDrawScheme for each cell. The paints
 * are shared fields that onDrawScheme recolours and resizes per cell, so each draw has to set
 * every colour and size it relies on.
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

public class GroupPreviewWeekView extends WeekView {
    /**
     * Paints shift icon bitmaps; onDrawScheme replaces its colour filter with an SRC_IN tint,
     * white in block mode or the shift colour in colour mode.
     */
    private Paint mSchemeIconPaint = new Paint();
    private StaticLayout.Builder sBuilder;
    /**
     * Holds the most recently decoded icon; it is reassigned on every scheme draw while icons are
     * shown.
     */
    private Bitmap bpShiftIcon;
    /**
     * Parsed only in the constructor, and every draw reads its flags, so config changes reach only
     * views created afterwards.
     */
    private CalendarShowConfigBean calendarShowConfigBean;
    private int schemeTimeType = 0;//0 最小-最大、1最小、2最大、3都不显示
    private int schemeType;//0、1块状显示、2直接显示颜色

    public GroupPreviewWeekView(Context context) {
        super(context);

        // The TextPaint fields declared near the end of the class are initialized before this
        // constructor body runs, so they can be configured here.
        mMyLunarTextPaint.setColor(Color.parseColor("#AAAAAA"));
        mMyLunarTextPaint.setAntiAlias(true);
        mMyLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        mMyOtherLunarTextPaint.setColor(mOtherMonthTextPaint.getColor());
        mMyOtherLunarTextPaint.setAntiAlias(true);
        mMyOtherLunarTextPaint.setTextSize(ConvertUtils.dp2px(8));

        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
        mMySchemeTextPaint.setColor(Color.WHITE);
        mMySchemeTextPaint.setAntiAlias(true);
        mMySchemeTextPaint.setFakeBoldText(true);
        mMySchemeTextPaint.setStyle(Paint.Style.FILL);
        mMySchemeTextPaint.setTextAlign(Paint.Align.CENTER);

        mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(9));
        mMySchemeTimeTextPaint.setColor(Color.WHITE);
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

        // Inset in pixels between the cell edges and the rounded block drawn in block mode.
        mSchemePadding = ConvertUtils.dp2px(4);

        Type type = new TypeToken<CalendarShowConfigBean>() {
        }.getType();
        // The config is read from the JSON string saved under calendar_show_config, and only here.
        calendarShowConfigBean = GsonFactory.getSingletonGson().fromJson(SPStaticUtils.getString("calendar_show_config"), type);

        // Maps the two time flags to schemeTimeType: both on gives 0, start only gives 1, end only
        // gives 2, and neither gives 3. onDrawScheme uses this value only when duration display is
        // off.
        if (calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time()) {
            this.schemeTimeType = 0;
        } else if (calendarShowConfigBean.isShow_shift_start_time() && !calendarShowConfigBean.isShow_shift_end_time()) {
            this.schemeTimeType = 1;
        } else if (!calendarShowConfigBean.isShow_shift_start_time() && calendarShowConfigBean.isShow_shift_end_time()) {
            this.schemeTimeType = 2;
        } else {
            this.schemeTimeType = 3;
        }
        // In onDrawScheme, 0 and 1 both select block drawing and 2 selects coloured text; any
        // other value changes no colours, so paints keep the previous cell's settings.
        this.schemeType = calendarShowConfigBean.getShift_type();
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No selection highlight is drawn; the base WeekView receives true.
        return true;
    }

    /**
     * The heights are filled in by onPreviewHook, while the baselines are recomputed for each cell
     * in onDrawScheme from the current paint sizes.
     */
    private float mLunarTextHeight;
    private float mSchemeTextHeight;
    private float mSchemeTextBaseLine;
    private float mSchemeTimeTextBaseLine;

    @Override
    protected void onPreviewHook() {
        // Heights come from the paints at whatever sizes they hold when the hook runs.
        mLunarTextHeight = getHeightWithFontPadding(mMyLunarTextPaint);
        // In multi-line mode this is the vertical gap between the shift name and its time line.
        mSchemeTextHeight = getHeightWithFontPadding(mMySchemeTextPaint);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
//获取班次信息
        int cx = x + mItemWidth / 2;
        // An eighth of the cell height, added below mTextBaseLine to place scheme text.
        int top = mItemHeight / 8;
        // Only the day's first scheme is read; the day needs at least one scheme, and its payload
        // must be a ShiftListBean or the cast throws.
        ShiftListBean shiftBean = (ShiftListBean) calendar.getSchemes().get(0).getObj();
        if (shiftBean != null) {
            switch (schemeType) {
                // Case 0 has no break and falls through to the block drawing of case 1.
                case 0:
                //块状显示
                case 1:
                    mMySchemeTextPaint.setColor(Color.WHITE);
                    mMySchemeTimeTextPaint.setColor(Color.WHITE);
                    // A shift without a colour gets a fixed default colour for its block.
                    if (!StringUtils.isEmpty(shiftBean.getColor())) {
                        mSchemeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));
                    } else {
                        mSchemeTextPaint.setColor(Color.parseColor("#3564D1"));
                    }
                    mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                    // The block spans the cell width minus the padding on each side and sits at
                    // the cell bottom. For example, a 100px-wide, 160px-high cell with 12px
                    // padding gives a top of 160-100+24=84 and a bottom of 148.
                    canvas.drawRoundRect(new RectF(x + mSchemePadding, mItemHeight - mItemWidth + mSchemePadding * 2
                            , x + mItemWidth - mSchemePadding, mItemHeight - mSchemePadding), 6, 6, mSchemeTextPaint);
                    break;
                //直接显示颜色
                case 2:
                    //班次名称文字使用班次颜色
                    if (!StringUtils.isEmpty(shiftBean.getColor())) {
                        mMySchemeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));

                        //其他文字也使用班次颜色
                        mMySchemeTimeTextPaint.setColor(Color.parseColor(shiftBean.getColor()));

                        //图标使用班次颜色
                        mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(shiftBean.getColor()), PorterDuff.Mode.SRC_IN));
                    } else {
                        // Without a shift colour, the name, time and icon all share the default
                        // colour used for blocks.
                        mMySchemeTextPaint.setColor(Color.parseColor("#3564D1"));

                        mMySchemeTimeTextPaint.setColor(Color.parseColor("#3564D1"));

                        mSchemeIconPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#3564D1"), PorterDuff.Mode.SRC_IN));
                    }
                    break;
            }
            // With icons on, only the icon and optionally the name are drawn; the time or duration
            // line is drawn only in the else branch.
            if (calendarShowConfigBean.isShow_icon()) {//是否显示图标
                // Icon codes 1 to 7 and 9 to 14 select the matching resource; code 8 and any
                // unlisted code use icon 8.
                switch (shiftBean.getIconCode()) {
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
                // The whole bitmap is drawn at its own pixel size, centred on cx, with its top at
                // the cell's vertical midpoint.
                Rect src = new Rect(0, 0, bpShiftIcon.getWidth(), bpShiftIcon.getHeight());

                RectF rectF = new RectF(cx - bpShiftIcon.getWidth() / 2f, mItemHeight / 2f
                        , cx + bpShiftIcon.getWidth() / 2f, mItemHeight / 2f + bpShiftIcon.getHeight());

                canvas.drawBitmap(bpShiftIcon, src, rectF, mSchemeIconPaint);
                if (calendarShowConfigBean.isShow_shift_name()) {//是否显示班次名称
                    String schemeText = shiftBean.getShiftName();
                    // Names longer than five characters are cut to five. Four or five characters
                    // use 10dp and shorter names 12dp; for example, a six-character name keeps its
                    // first five and is drawn at 10dp.
                    if (schemeText.length() > 5) {
                        schemeText = schemeText.substring(0, 5);
                    }
                    if (schemeText.length() >= 4) {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                    } else {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
                    }
                    // The name sits a fixed 40 pixels below the usual scheme text line, below the
                    // icon's top.
                    canvas.drawText(schemeText, cx, mTextBaseLine + top + 40, mMySchemeTextPaint);
                }
            }else {
                if (calendarShowConfigBean.isShow_shift_name()) {//是否显示班次名称
                    String schemeText = shiftBean.getShiftName();
                    if (schemeText.length() > 5) {
                        schemeText = schemeText.substring(0, 5);
                    }
                    if (schemeText.length() >= 4) {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(10));
                    } else {
                        mMySchemeTextPaint.setTextSize(ConvertUtils.dp2px(12));
                    }
                    Paint.FontMetrics fillMetrics = mMySchemeTextPaint.getFontMetrics();
                    // This baseline centres the text on the cell midpoint: half the height, minus
                    // the descent, plus half the font box height.
                    mSchemeTextBaseLine = (float) (mItemHeight / 2f - fillMetrics.descent + (fillMetrics.bottom - fillMetrics.top) / 2);
                    // Single-line mode moves the text down by h/4 - h/16 = 3h/16; in a 160px cell
                    // that is 30px below the centred baseline.
                    if (MyMonthView.isSingleLineMode(calendarShowConfigBean)) {
                        canvas.drawText(schemeText, cx, mSchemeTextBaseLine + mItemHeight / 4f - mItemHeight / 16f, mMySchemeTextPaint);
                    } else {
                        // In multi-line mode the name sits an eighth of the cell height below
                        // mTextBaseLine, independent of font size.
                        canvas.drawText(schemeText, cx, mTextBaseLine + top, mMySchemeTextPaint);
                    }
                }
                String schemeTime = "";
                if (calendarShowConfigBean.isShow_duration()) {
                    mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                    // A zero total shows a fixed label instead of a number; any other total is
                    // formatted as hours.
                    if (shiftBean.getTimeSectionTotalTimes() == 0) {
                        schemeTime = "班次时长";
                    } else {
                        schemeTime = String.format("%s小时", shiftBean.getTimeSectionTotalTimes());
                    }
                } else {
                    switch (schemeTimeType) {
                        case 0://最小-最大
                            // The range form uses a smaller 8.6dp size so two times fit in the
                            // cell.
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(8.6f));
                            schemeTime = String.format("%s~%s", shiftBean.getShiftMinTime(), shiftBean.getShiftMaxTime());
                            break;
                        case 1://最小
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            schemeTime = String.format("%s", shiftBean.getShiftMinTime());
                            break;
                        case 2://最大
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            schemeTime = String.format("%s", shiftBean.getShiftMaxTime());
                            break;
                        case 3://都不显示
                            // schemeTime stays empty, so the check below skips drawing any time.
                            mMySchemeTimeTextPaint.setTextSize(ConvertUtils.dp2px(11));
                            break;
                    }
                }
                if (!schemeTime.isEmpty()) {
                    Paint.FontMetrics fillMetrics = mMySchemeTimeTextPaint.getFontMetrics();
                    mSchemeTimeTextBaseLine = (float) (mItemHeight / 2f - fillMetrics.descent + (fillMetrics.bottom - fillMetrics.top) / 2);
                    if (MyMonthView.isSingleLineMode(calendarShowConfigBean)) {
                        canvas.drawText(schemeTime, cx, mSchemeTimeTextBaseLine + mItemHeight / 4f - mItemHeight / 16f, mMySchemeTimeTextPaint);
                    } else {
                        // In multi-line mode the time sits one cached name-line height below the
                        // name's baseline.
                        canvas.drawText(schemeTime, cx, mTextBaseLine + top + mSchemeTextHeight, mMySchemeTimeTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Puts each character on its own line by appending a newline after it, so a two-character
     * string becomes four characters that StaticLayout renders as a vertical column.
     */
    private String getVString(String str) {
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(chars[i]);
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // Raises the day number a quarter of the cell height above mTextBaseLine.
        int top = -mItemHeight / 4;
        // With lunar text on, the day number moves left and the lunar column moves right, each by
        // an eighth of the cell width.
        int cx = x + mItemWidth / 2 - mItemWidth / 8;
        int lcx = x + mItemWidth / 2 + mItemWidth / 8;
        if (calendarShowConfigBean.isShow_lunar()) {
            // Both colours are reset on every draw; the current-day and other-month paints keep
            // the base view's settings.
            mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
            mMyLunarTextPaint.setColor(Color.parseColor("#111111"));
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            String lunarText = getVString(calendar.getLunar());

            StaticLayout staticLayout;
            // StaticLayout.Builder exists from API 23; older devices use the constructor with the
            // same paint, width and default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sBuilder = StaticLayout.Builder.obtain(lunarText, 0, lunarText.length(),
                        calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint, mItemWidth / 4);
                staticLayout = sBuilder.build();
            } else {
                staticLayout = new StaticLayout(lunarText, calendar.isCurrentMonth() ? mMyLunarTextPaint : mMyOtherLunarTextPaint, mItemWidth / 4, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            }
            canvas.save();
            // Starts the column half its total height above the cell's quarter line, centring it
            // there; two characters with a 12px line height start 12px above h/4.
            canvas.translate(lcx, (float) mItemHeight / 4 - (mLunarTextHeight / 2) * lunarText.replace("\n", "").length());
            staticLayout.draw(canvas);
            canvas.restore();
        } else {
            mCurMonthTextPaint.setColor(Color.parseColor("#111111"));
            canvas.drawText(String.valueOf(calendar.getDay()),
                    mItemWidth / 2f + x, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * mSchemeTextPaint fills the block, while the name and time paints are recoloured and resized
     * for each cell in onDrawScheme.
     */
    private Paint mMySchemeTextPaint = new TextPaint();
    private Paint mMySchemeTimeTextPaint = new TextPaint();
    private TextPaint mMyLunarTextPaint = new TextPaint();
    private TextPaint mMyOtherLunarTextPaint = new TextPaint();

    private TextPaint mSchemeTextPaint = new TextPaint();
    private int mSchemePadding;

    /**
     * Gives a paint's full line height: the font box from top to bottom plus leading.
     */
    private static float getHeightWithFontPadding(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;
    }
}
