/*
 * Builds a CalendarView with MyMonthView in a Robolectric activity and gives it one shift on 7 and
 * 15 March 2024 through the scheme map. It then measures, lays out and draws the view into a 700
 * by 1000 bitmap. Pixel checks in those days' cells expect the shift's red, and a neighbouring day
 * without a shift must not be red. A tap synthesised at the centre of the 15th's cell must then
 * reach the select listener once, with the date, its lunar text, the shift object itself and the
 * view's selected calendar all agreeing.
 */
package com.dl.schedule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.bean.CalendarShowConfigBean;
import com.dl.schedule.bean.UserSchedulingListBean;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.gson.factory.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MyMonthView laid out in a CalendarView for March 2024 with shifts on the 7th and the 15th: both
 * days are drawn as shift blocks, and a tap on the 15th reaches the select listener with that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMonthViewTest {

    @Test
    public void tapOnDayReachesSelectListener() {
        // Written before any view is created, so a month view that reads this key finds a default
        // config when it is built.
        SPStaticUtils.put("calendar_show_config", GsonFactory.getSingletonGson().toJson(new CalendarShowConfigBean()));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarView calendarView = new CalendarView(activity);
        calendarView.setMonthView(MyMonthView.class);
        calendarView.scrollToCalendar(2024, 3, 1);
        // #FF0000 parses to opaque red, the same int as Color.RED, which is what the pixel checks
        // compare against.
        UserSchedulingListBean shift = GsonFactory.getSingletonGson().fromJson(
                "{\"shift_name\":\"早班\",\"shift_color\":\"#FF0000\",\"shift_icon_code\":1}", UserSchedulingListBean.class);
        Map<String, Calendar> schemes = new HashMap<>();
        for (int day : new int[]{7, 15}) {
            Calendar calendar = new Calendar();
            calendar.setYear(2024);
            calendar.setMonth(3);
            calendar.setDay(day);
            Calendar.Scheme scheme = new Calendar.Scheme();
            scheme.setObj(shift);
            calendar.addScheme(scheme);
            // The map is keyed by the day's toString, the yyyyMMdd form that the last assertions
            // read as 20240315. Both days share the one shift object.
            schemes.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(schemes);
        List<Calendar> selected = new ArrayList<>();
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // The selection comes from the synthesised tap, so it must be reported as a click.
                assertTrue(isClick);
                selected.add(calendar);
            }
        });
        // Exact specs give the calendar a fixed 700 by 1000 size, so the cell arithmetic below is
        // in known pixels. The NATIVE graphics mode makes draw produce real pixels to read back.
        calendarView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        calendarView.layout(0, 0, 700, 1000);
        Bitmap bitmap = Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888);
        calendarView.draw(new Canvas(bitmap));

        // 2024-03-01 is a Friday, so with Sunday first the 7th is at row 1, column 4, the 15th at
        // row 2, column 5 and the 14th beside it.
        View monthView = calendarView.getChildAt(1);
        // 700 pixels across seven columns gives 100 per cell.
        int w = 100;
        // The month view is split into six week rows of equal height.
        int h = monthView.getHeight() / 6;
        // A point 8 pixels above a row's bottom edge, in bitmap coordinates, which is why the
        // month view's top is added. Adding r times h moves it into row r. For the 15th: x = 5 *
        // 100 + 8 = 508 and y = top + 3h - 8.
        int bottom = monthView.getTop() + h - 8;
        assertEquals(Color.RED, bitmap.getPixel(4 * w + 8, h + bottom));
        assertEquals(Color.RED, bitmap.getPixel(5 * w + 8, 2 * h + bottom));
        // The 14th, at row 2 column 4, has no scheme, so the same spot in its cell must not be
        // red.
        assertNotEquals(Color.RED, bitmap.getPixel(4 * w + 8, 2 * h + bottom));

        // MotionEvent times use the uptime clock.
        long now = SystemClock.uptimeMillis();
        // Centre of the 15th's cell: x = 550, y = 2.5h. Touch coordinates are local to the month
        // view, so unlike the pixel checks they carry no top offset.
        float x = 5 * w + w / 2f;
        float y = 2 * h + h / 2f;
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms later at the same point, so the pair is a tap rather than a move.
        monthView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, selected.size());
        assertEquals("20240315", selected.get(0).toString());
        // The library fills in the lunar text for the selected day.
        assertEquals("初六", selected.get(0).getLunar());
        // Same instance, not an equal copy: the scheme object set before the tap travels with the
        // selected day.
        assertSame(shift, selected.get(0).getSchemes().get(0).getObj());
        // The view's current selection is the very Calendar passed to the listener.
        assertSame(selected.get(0), calendarView.getSelectedCalendar());
    }
}
