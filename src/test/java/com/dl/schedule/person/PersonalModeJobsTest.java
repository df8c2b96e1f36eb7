/*
 * Covers the personal edition: each test signs in with PHONE, picks the personal edition and works
 * in PersonalMainActivity, whose fragments are reached by the tags personal_schedule,
 * personal_shift and my. Shifts are made through PersonalShiftCreateActivity by saveShift, put on
 * days through the schedule tab's toolbar, and read back from the scheme of the CalendarView's
 * selected day. Results are checked both on screen and in the backend's shifts and schedules.
 * Screens the app starts are launched by hand from the Intents that started finds. Robolectric's
 * native graphics mode is used, under which drawnText renders views into bitmaps.
 */
package com.dl.schedule.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.VersionSelectActivity;
import com.dl.schedule.activity.ScheduleSettingActivity;
import com.dl.schedule.activity.adapter.ShiftListAdapter;
import com.dl.schedule.activity.adapter.StatisticAdapter;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.activity.person.PersonalScheduleCycleActivity;
import com.dl.schedule.activity.person.PersonalShiftCreateActivity;
import com.dl.schedule.bean.ShiftListBean;
import com.dl.schedule.bean.StatisticsBean;
import com.dl.schedule.bean.UserSchedulingListBean;
import com.dl.schedule.utils.TestCalendarProvider;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.bar.TitleBar;
import com.kongzue.tabbar.TabBarView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The personal edition's jobs, from PersonalMainActivity against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalModeJobsTest extends ScreenTestBase {

    /**
     * Set by openPersonalMain, which each test calls first.
     */
    private PersonalMainActivity main;

    @Test
    public void twoShiftsListedInDraggedOrder() throws Exception {
        // Tab 1 is the shift tab, whose list is checked below.
        openPersonalMain();
        tab(1);
        SwipeRecyclerView rows = fragmentView("personal_shift").findViewById(R.id.rv_shift);
        PersonalShiftCreateActivity create = openShiftCreate();
        // Saving with no name shows a toast and leaves the screen open, so saveShift can reuse the
        // same screen.
        create.getTitleBar().getRightView().performClick();
        settle();
        assertEquals("请输入班次名称", lastToast());
        saveShift(create, "早班");
        saveShift(openShiftCreate(), "晚班");
        // getOriginAdapter gives the list's own adapter behind SwipeRecyclerView.
        ShiftListAdapter list = (ShiftListAdapter) rows.getOriginAdapter();
        assertEquals(Arrays.asList("早班", "晚班"), names(list.getShiftListBeans()));

        // A long-press drag of row 0 onto row 1, then released: the calls the screen's ItemTouchHelper makes.
        Field helper = SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        helper.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // Reads the private mItemTouchHelper of SwipeRecyclerView and its private mCallback by
        // reflection, so the drag can be replayed without touch events.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helper.get(rows));
        RecyclerView.ViewHolder dragged = rows.findViewHolderForAdapterPosition(0);
        // The select, move and clearView calls follow a real drag: pick up row 0, move it over row
        // 1, drop it; the stored order is then checked on screen and in the backend.
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(rows, dragged, rows.findViewHolderForAdapterPosition(1));
        callback.clearView(rows, dragged);
        settle();
        assertEquals(Arrays.asList("晚班", "早班"), names(list.getShiftListBeans()));
        // The backend's first shift for this user must now be the one dragged to the top.
        assertEquals("晚班", backend.shifts.list(1, backend.store.userBy(5, PHONE).id).get(0).name);
    }

    @Test
    public void dayShiftShownOnCalendarThenCleared() {
        openPersonalMain();
        saveShift(openShiftCreate(), "早班");
        CalendarView calendar = fragmentView("personal_schedule").findViewById(R.id.cv_scheduling);
        // Selects 10 March 2026 before a shift is tapped for it.
        calendar.scrollToCalendar(2026, 3, 10);
        settle();
        // Position 0 is the only shift saved.
        tapShiftInToolbar(0);
        assertEquals("早班", shiftOn(calendar, 10));

        // Day 10 is selected again before the toolbar's delete acts on it.
        calendar.scrollToCalendar(2026, 3, 10);
        fragmentView("personal_schedule").findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals("删除成功", lastToast());
        assertNull(shiftOn(calendar, 10));
        // The backend must hold no schedule for the user in all of March.
        assertTrue(backend.schedules.ofUser(backend.store.userBy(5, PHONE).id, "2026-03-01", "2026-03-31").isEmpty());
    }

    @Test
    public void threeDayRotationOverTenDaysCountedInStatistics() {
        openPersonalMain();
        // Saved in this order, so they sit at palette positions 0, 1 and 2 below.
        for (String name : new String[]{"早班", "中班", "晚班"}) {
            saveShift(openShiftCreate(), name);
        }
        View schedule = fragmentView("personal_schedule");
        CalendarView calendar = schedule.findViewById(R.id.cv_scheduling);
        // Shows March 2026 so the days read later are in view.
        calendar.scrollToCalendar(2026, 3, 1);
        settle();
        // ll_schedule opens the toolbar, whose cycle action starts the cycle screen.
        schedule.findViewById(R.id.ll_schedule).performClick();
        schedule.findViewById(R.id.tv_cycle_schedule).performClick();
        PersonalScheduleCycleActivity cycle = launch(PersonalScheduleCycleActivity.class, started(PersonalScheduleCycleActivity.class));
        RecyclerView palette = cycle.findViewById(R.id.rv_shift);
        // Tapping positions 0 to 2 builds the rotation 早班, 中班, 晚班.
        for (int i = 0; i < 3; i++) {
            palette.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.sl_content).performClick();
        }
        // 2 to 11 March inclusive is ten days.
        pickDate(cycle, R.id.ll_shift_start_time, 2026, 3, 2);
        pickDate(cycle, R.id.ll_shift_end_time, 2026, 3, 11);
        cycle.getTitleBar().getRightView().performClick();
        tapText(cycle.getWindow().getDecorView(), "确定");
        settle();
        // Finishing means the confirmed cycle was accepted.
        assertTrue(cycle.isFinishing());

        for (int day = 2; day <= 11; day++) {
            // Day d gets entry (d - 2) % 3: day 11 gives 9 % 3 = 0, 早班; so 早班 lands on days 2, 5,
            // 8 and 11, 中班 on 3, 6 and 9, 晚班 on 4, 7 and 10.
            assertEquals("day " + day, new String[]{"早班", "中班", "晚班"}[(day - 2) % 3], shiftOn(calendar, day));
        }
        Map<String, Integer> days = new TreeMap<>();
        RecyclerView statistics = schedule.findViewById(R.id.rv_statistics);
        for (StatisticsBean bean : ((StatisticAdapter) statistics.getAdapter()).getStatisticsBeans()) {
            // The shift name is the title text before its first space; the TreeMap orders keys by
            // character, giving 中班, 早班, 晚班 in the string below.
            days.put(bean.getTitle().split(" ")[0], bean.getDays());
        }
        assertEquals("{中班=3, 早班=4, 晚班=3}", days.toString());
    }

    @Test
    public void lunarTextSwitchedOffInSettings() {
        openPersonalMain();
        // Child 1 of the CalendarView is the view whose drawn text is read.
        View monthView = ((ViewGroup) fragmentView("personal_schedule").findViewById(R.id.cv_scheduling)).getChildAt(1);
        // "初" appears only while lunar dates are drawn.
        assertTrue(drawnText(monthView).contains("初"));

        tab(2);
        fragmentView("my").findViewById(R.id.ll_schedule_setting).performClick();
        // Built through a Robolectric controller instead of launch, so the test can drive the
        // settings screen's lifecycle itself.
        ActivityController<ScheduleSettingActivity> settings = Robolectric.buildActivity(
                ScheduleSettingActivity.class, started(ScheduleSettingActivity.class)).setup();
        settings.get().findViewById(R.id.sw_show_lunar).performClick();
        settings.get().finish();
        // The settings screen is taken through pause, stop and destroy before returning to the
        // schedule tab.
        settings.pause().stop().destroy();
        tab(0);

        // Read again, since the tab switch may have replaced the month view.
        monthView = ((ViewGroup) fragmentView("personal_schedule").findViewById(R.id.cv_scheduling)).getChildAt(1);
        String text = drawnText(monthView);
        assertFalse(text, text.contains("初"));
        // Day numbers such as 15 must still be drawn.
        assertTrue(text.contains("15"));
    }

    @Test
    public void myTabShowsNoneOfTheOlderRows() {
        openPersonalMain();
        tab(2);
        View my = fragmentView("my");
        // A visible about row shows that the page itself is on screen, so the hidden rows below
        // are not hidden merely because the page is.
        assertTrue(my.findViewById(R.id.sb_about).isShown());
        for (int id : new int[]{R.id.sl_login, R.id.sl_user_info, R.id.ll_group_manage, R.id.ll_form_export,
                R.id.sb_play_sound, R.id.sb_show_lunar, R.id.sb_first_show, R.id.sb_play_sound_switch,
                R.id.sb_lunar_switch, R.id.sb_first_switch, R.id.ll_report, R.id.ll_share, R.id.ll_score,
                R.id.ll_guide, R.id.ll_about, R.id.ll_version}) {
            // The resource entry name is the failure message, so a visible row is named.
            assertFalse(my.getResources().getResourceEntryName(id), my.findViewById(id).isShown());
        }
    }

    @Test
    public void monthSyncedToCalendarProvider() throws InterruptedException {
        // Registers TestCalendarProvider under the calendar authority, so the app's event writes
        // and the query below reach it.
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        openPersonalMain();
        saveShift(openShiftCreate(), "早班");
        View schedule = fragmentView("personal_schedule");
        ((CalendarView) schedule.findViewById(R.id.cv_scheduling)).scrollToCalendar(2026, 3, 10);
        settle();
        tapShiftInToolbar(0);
        // As the expected events show, each tap sets the selected day and moves to the next one,
        // covering the 10th and 11th.
        tapShiftInToolbar(0);

        schedule.findViewById(R.id.tv_sync).performClick();
        settle();
        tapText(main.getWindow().getDecorView(), "确定");
        // The events are written on a worker thread (ThreadUtils), then the sync is recorded.
        for (int i = 0; i < 600 && backend.lastRequest("Schedule/RecordSyncCalendar") == null; i++) {
            // Up to 600 rounds of 50 ms, about 30 seconds, waiting for the sync record to reach
            // the server.
            settle();
            Thread.sleep(50);
        }
        settle();
        assertEquals("同步成功", lastToast());
        List<String> events = new ArrayList<>();
        // Sorted by dtstart; try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "description"}, null, null, "dtstart")) {
            while (cursor.moveToNext()) {
                // The first 10 characters of the description hold the date, as the expected
                // "2026-03-10" shows.
                events.add(cursor.getString(0) + " " + cursor.getString(1).substring(0, 10));
            }
        }
        assertEquals(Arrays.asList("早班 2026-03-10", "早班 2026-03-11"), events);
    }

    /**
     * Shared by openPersonalMain and the backend lookups by userBy.
     */
    private static final String PHONE = "13800000011";

    /** Signs in by SMS code and picks the personal edition, as a new user does. */
    private void openPersonalMain() {
        signIn(PHONE);
        // Launched directly, as after sign-in, and then the personal option is clicked.
        VersionSelectActivity select = launch(VersionSelectActivity.class, null);
        click(select, R.id.sl_personal);
        // started skips screens opened earlier, such as the guide.
        main = launch(PersonalMainActivity.class, started(PersonalMainActivity.class));
    }

    /** Taps a tab of the bottom bar (tb_personal_main; the schedule tab's title bar has that id too). */
    private void tab(int index) {
        tabBar(main.getWindow().getDecorView()).getChildAt(index).performClick();
        settle();
    }

    /**
     * Depth-first search in child order that returns the first TabBarView found; a view without
     * children, or a subtree without one, yields null.
     */
    private static TabBarView tabBar(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            TabBarView found = child instanceof TabBarView ? (TabBarView) child : tabBar(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View fragmentView(String tag) {
        // Fails if no fragment has the tag or its view is not yet created.
        return main.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** The shift tab's title-bar "new" action. */
    private PersonalShiftCreateActivity openShiftCreate() {
        ((TitleBar) fragmentView("personal_shift").findViewById(R.id.tb_shift_manage)).getRightView().performClick();
        // The title bar's right view starts the create screen.
        return launch(PersonalShiftCreateActivity.class, started(PersonalShiftCreateActivity.class));
    }

    /** Names the shift, confirms the first time range's start and end pickers and saves. */
    private void saveShift(PersonalShiftCreateActivity create, String name) {
        // Only the first time row's pickers are confirmed, each at the value it opens with.
        type(create, R.id.ed_shift_name, name);
        RecyclerView times = create.findViewById(R.id.rv_shift_time);
        for (int id : new int[]{R.id.ll_shift_start_time, R.id.ll_shift_end_time}) {
            times.getChildAt(0).findViewById(id).performClick();
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        create.getTitleBar().getRightView().performClick();
        settle();
        // The screen finishes only when the save is accepted.
        assertTrue(create.isFinishing());
    }

    /** Opens the calendar's schedule toolbar (once) and taps a shift for the selected day. */
    private void tapShiftInToolbar(int position) {
        View schedule = fragmentView("personal_schedule");
        // tv_delete is present only once the toolbar is open, so the toolbar is opened only when
        // it is absent, and later calls reuse it.
        if (schedule.findViewById(R.id.tv_delete) == null) {
            schedule.findViewById(R.id.ll_schedule).performClick();
            settle();
        }
        RecyclerView shifts = schedule.findViewById(R.id.rv_shift);
        shifts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sl_content).performClick();
        settle();
    }

    /** Selects the day of March 2026 and reads the shift its scheme carries (null when none). */
    private static String shiftOn(CalendarView calendar, int day) {
        calendar.scrollToCalendar(2026, 3, day);
        settle();
        List<Calendar.Scheme> schemes = calendar.getSelectedCalendar().getSchemes();
        // Only the first scheme is read, and its object is the UserSchedulingListBean the schedule
        // fragment attached.
        return schemes == null || schemes.isEmpty() ? null : ((UserSchedulingListBean) schemes.get(0).getObj()).getShiftName();
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        // The most recent dialog is the date picker; its wheel is set to the wanted date before
        // confirming.
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        picker.getWheelLayout().setDefaultValue(DateEntity.target(year, month, day));
        tapText(picker.getWindow().getDecorView(), "确定");
    }

    private static List<String> names(List<ShiftListBean> shifts) {
        List<String> names = new ArrayList<>();
        for (ShiftListBean shift : shifts) {
            names.add(shift.getShiftName());
        }
        return names;
    }

    /** The next started screen of this class (earlier ones, such as the guide after sign-in, skipped). */
    private static Intent started(Class<?> screen) {
        // Drains nextStarted until an Intent names this class, and fails the test if none remains.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    /** Every text the view draws. */
    private static String drawnText(View view) {
        StringBuilder text = new StringBuilder();
        // Width and height are at least 1 because createBitmap rejects zero sizes; the anonymous
        // Canvas records text instead of checking pixels.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                // String draws are followed by a space so separate labels stay apart; the other
                // overloads append only the drawn range.
                text.append(s).append(' ');
            }

            @Override
            public void drawText(char[] s, int index, int count, float x, float y, Paint paint) {
                text.append(s, index, count);
            }

            @Override
            public void drawText(CharSequence s, int start, int end, float x, float y, Paint paint) {
                text.append(s, start, end);
            }

            @Override
            public void drawTextRun(char[] s, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
                text.append(s, index, count);
            }

            @Override
            public void drawTextRun(CharSequence s, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
                text.append(s, start, end);
            }
        });
        // Holds every drawn label in draw order, so contains checks match any label.
        return text.toString();
    }
}
