/*
 * Runs the team schedule features through the group_schedule fragment of GroupMainActivity and
 * checks the week grid they draw. openTeam builds the setup each test starts from: it signs the
 * admin in, creates the team on the create screen, and sends AddTeamMemberApi and optionally
 * CreateShiftApiV2 requests straight through EasyHttp. It also keeps the team id, the main
 * activity and the schedule tab in fields. Helpers read the tab's member rows and day cells by
 * position, with row 0 as the admin, so column(col) gives three shift names for one day. Dates
 * come from the grid's own calendars, so the checks hold whichever week is current.
 */
package com.dl.schedule.group.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.adapter.GroupMemberSchedulingAdapter;
import com.dl.schedule.activity.group.GroupAIScheduleActivity;
import com.dl.schedule.activity.group.GroupAISchedulePreviewActivity;
import com.dl.schedule.activity.group.GroupCreateActivity;
import com.dl.schedule.activity.group.GroupCycleScheduleActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.group.GroupScheduleSettingActivity;
import com.dl.schedule.activity.group.GroupShiftCreateActivity;
import com.dl.schedule.activity.group.GroupShiftManageActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.ShiftTimeItemBean;
import com.dl.schedule.http.BaseResponse;
import com.dl.schedule.http.api.AddTeamMemberApi;
import com.dl.schedule.http.api.CreateShiftApiV2;
import com.haibin.calendarview.Calendar;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.ScheduleArea;

/**
 * The team schedule's jobs, driven from GroupMainActivity's schedule tab with a team of three
 * (the admin, 小王 and 小李): team shifts, assigning and deleting, remarks, a rotation, automatic
 * scheduling and the display settings, each seen in the week grid.
 * A phone-sized screen, so that the grid has room under the admin's panel.
 */
@Config(qualifiers = "w411dp-h891dp")
public class TeamScheduleJobsTest extends ScreenTestBase {

    /**
     * Set by openTeam; every test calls it first, so the helpers below rely on that order.
     */
    private String teamId;
    private GroupMainActivity main;
    /**
     * The root view of the schedule fragment; the rows, cells and shift bar are found under it.
     */
    private View tab;

    @Test
    public void createsTwoTeamShifts() {
        openTeam(false);
        tap(tab.findViewById(R.id.tv_shift_manage));
        GroupShiftManageActivity manage = open(GroupShiftManageActivity.class, nextStarted());
        // Each pass creates one shift through the manage screen's add action.
        for (String name : new String[]{"早班", "晚班"}) {
            tap(manage.getTitleBar().getRightView());
            GroupShiftCreateActivity create = open(GroupShiftCreateActivity.class, nextStarted());
            type(create, R.id.ed_shift_name, name);
            RecyclerView times = create.findViewById(R.id.rv_shift_time);
            for (int id : new int[]{R.id.ll_shift_start_time, R.id.ll_shift_end_time}) {
                // Each time picker is opened and accepted with the value it starts with, by
                // tapping the confirm text in the newest dialog.
                tap(times.getChildAt(0).findViewById(id));
                tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            }
            tap(create.getTitleBar().getRightView());
        }
        // Both shifts now exist as team shifts in the backend.
        assertEquals(2, backend.shifts.list(2, teamId).size());
        // The schedule tab's shift bar follows (group_shift_change).
        assertEquals("早班", shiftName((RecyclerView) tab.findViewById(R.id.rv_shift), 0));
        assertEquals("晚班", shiftName((RecyclerView) tab.findViewById(R.id.rv_shift), 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void assignsDeletesAndMultiAssigns() {
        openTeam(true);
        // Rows: 0 admin, 1 小王, 2 小李. Select both members, then a day, then the shift.
        tap(row(1).findViewById(R.id.ll_user_name));
        tap(row(2).findViewById(R.id.ll_user_name));
        // Cell at row 1, column 2; the column counts from the first day shown in the week.
        tap(cellView(1, 2).findViewById(R.id.cl_item));
        tap(((RecyclerView) tab.findViewById(R.id.rv_shift)).getChildAt(0).findViewById(R.id.sl_content));
        // The rows read admin, first member, second member, so the admin's empty entry shows that
        // only the selected rows were assigned.
        assertEquals("[, 早班, 早班]", column(2).toString());
        // This runs at the small screen size set for this test.
        assertColumnsLineUp(tab);

        // 小王 alone: his cell, then delete.
        tap(row(1).findViewById(R.id.ll_user_name));
        tap(cellView(1, 2).findViewById(R.id.cl_item));
        // tv_delete removes only the selected cell's shift, and the second member keeps theirs.
        tap(tab.findViewById(R.id.tv_delete));
        assertEquals("[, , 早班]", column(2).toString());

        // Several shifts at once for 小李's next day.
        tap(cellView(2, 3).findViewById(R.id.cl_item));
        // ll_schedule_multiple opens a popup where several shifts can be picked for the selected
        // cell.
        tap(tab.findViewById(R.id.ll_schedule_multiple));
        RecyclerView choices = popup(main).findViewById(R.id.rv_shift);
        tap(choices.getChildAt(0).findViewById(R.id.sl_content));
        tap(choices.getChildAt(1).findViewById(R.id.sl_content));
        tap(popup(main).findViewById(R.id.btn_confirm));
        assertEquals("早班", ((TextView) cellView(2, 3).findViewById(R.id.tv_shift_name)).getText().toString());
        // The two picks fill the cell's first and second name slots in the order they were tapped.
        assertEquals("晚班", ((TextView) cellView(2, 3).findViewById(R.id.tv_shift_name_2)).getText().toString());
    }

    @Test
    public void addsAndRemovesRemark() {
        openTeam(true);
        // The cell gets a shift first, and is then tapped again so that the remark action applies
        // to it.
        tap(cellView(1, 1).findViewById(R.id.cl_item));
        tap(((RecyclerView) tab.findViewById(R.id.rv_shift)).getChildAt(0).findViewById(R.id.sl_content));
        tap(cellView(1, 1).findViewById(R.id.cl_item));
        tap(tab.findViewById(R.id.ll_schedule_remark));
        ((EditText) popup(main).findViewById(R.id.et_content)).setText("带钥匙");
        tap(popup(main).findViewById(R.id.btn_confirm));
        // The very wide date range returns every schedule of the team; the only one so far is at
        // index 0.
        assertEquals("带钥匙", backend.schedules.ofTeam(teamId, "2000-01-01", "2999-12-31").get(0).remark);
        // The remark request must carry the user id of the cell's owner, looked up by name in the
        // store.
        assertEquals(memberId("小王"), backend.lastRequest("Schedule/SetScheduleRemark").str("user_id"));
        assertEquals(View.VISIBLE, cellView(1, 1).findViewById(R.id.iv_remark).getVisibility());

        // With 小李's new schedule selected, an edit from a long press on 小王's cell is 小王's.
        tap(cellView(2, 1).findViewById(R.id.cl_item));
        tap(((RecyclerView) tab.findViewById(R.id.rv_shift)).getChildAt(0).findViewById(R.id.sl_content));
        tap(cellView(2, 1).findViewById(R.id.cl_item));
        // The long press raises a popup that is confirmed before the remark text is entered, and
        // the new text replaces the stored remark.
        cellView(1, 1).findViewById(R.id.cl_item).performLongClick();
        tap(popup(main).findViewById(R.id.btn_confirm));
        ((EditText) popup(main).findViewById(R.id.et_content)).setText("带门卡");
        tap(popup(main).findViewById(R.id.btn_confirm));
        assertEquals("带门卡", backend.schedules.ofTeam(teamId, "2000-01-01", "2999-12-31").get(0).remark);

        // A long press shows the remark; 删除 removes it.
        cellView(1, 1).findViewById(R.id.cl_item).performLongClick();
        // btn_delete in the remark popup sets the remark to null and hides the cell's remark
        // marker.
        tap(popup(main).findViewById(R.id.btn_delete));
        assertNull(backend.schedules.ofTeam(teamId, "2000-01-01", "2999-12-31").get(0).remark);
        assertEquals(View.GONE, cellView(1, 1).findViewById(R.id.iv_remark).getVisibility());
    }

    @Test
    public void publishesRotationOverTwoWeeks() {
        openTeam(true);
        // Nothing in the app starts this screen; it is opened as a user would see it.
        GroupCycleScheduleActivity cycle = open(GroupCycleScheduleActivity.class, new Intent().putExtra("team_id", teamId));
        RecyclerView shiftBar = cycle.findViewById(R.id.rv_shift);
        tap(shiftBar.getChildAt(0).findViewById(R.id.sl_content));
        tap(shiftBar.getChildAt(1).findViewById(R.id.sl_content));
        RecyclerView members = cycle.findViewById(R.id.rv_group_member);
        // Member rows 1 and 2 are the two added members; row 0, the admin, stays unselected.
        tap(members.getChildAt(1));
        tap(members.getChildAt(2));
        // rb_date_15 matches the expectations below, which run from today to today plus 15 days,
        // 16 dates in all.
        click(cycle, R.id.rb_date_15);
        click(cycle, R.id.btn_save);
        // Saving asks for confirmation, and the screen finishes once that is accepted.
        tap(popup(cycle).findViewById(R.id.btn_confirm));
        assertTrue(cycle.isFinishing());

        // 早班, 晚班 in turn from today for 小王 and 小李 (holidays skipped), seen week by week.
        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>();
        int turn = 0;
        // Holidays get no shift and do not advance turn; if only day 2 were a holiday, days 0, 1
        // and 3 would get the first, second and first shift.
        for (LocalDate d = today; !d.isAfter(today.plusDays(15)); d = d.plusDays(1)) {
            expected.add(ScheduleArea.isHoliday(d) ? "" : turn++ % 2 == 0 ? "早班" : "晚班");
        }
        for (int week = 0; week < 2; week++) {
            for (int col = 0; col < 7; col++) {
                // day is the column's offset from today, and columns before today are expected to
                // be empty.
                int day = (int) (date(col).toEpochDay() - today.toEpochDay());
                String want = day < 0 ? "" : expected.get(day);
                // Both selected members follow the same rotation, and the admin has none.
                assertEquals("[, " + want + ", " + want + "]", column(col).toString());
            }
            // Only the current week and the next are read.
            click(main, R.id.btn_week_next);
        }
    }

    @Test
    public void publishesWeeklyCycle() {
        openTeam(true);
        GroupCycleScheduleActivity cycle = open(GroupCycleScheduleActivity.class, new Intent().putExtra("team_id", teamId));
        // Saving right after tapping tv_ai_schedule, before any weekday has a shift, is refused
        // with a toast.
        click(cycle, R.id.tv_ai_schedule);
        click(cycle, R.id.btn_save);
        assertEquals("请设置周期排班信息", lastToast());
        // 一 is checked from the start; 三 and 五 add rows, and deleting 五's row unchecks its box.
        ((CheckBox) cycle.findViewById(R.id.cb_week_3)).setChecked(true);
        ((CheckBox) cycle.findViewById(R.id.cb_week_5)).setChecked(true);
        settle();
        RecyclerView weeks = cycle.findViewById(R.id.rv_cycle_week);
        // Row 2 is the last row added, after the two earlier days, so deleting it leaves two rows.
        tap(weeks.getChildAt(2).findViewById(R.id.iv_delete));
        assertFalse(((CheckBox) cycle.findViewById(R.id.cb_week_5)).isChecked());
        assertEquals(2, weeks.getChildCount());
        for (int row = 0; row < 2; row++) {
            // Row 0 gets the first shift and row 1 the second, which is the Monday and Wednesday
            // pairing checked below.
            tap(weeks.getChildAt(row).findViewById(R.id.ll_cycle_shift));
            tap(((RecyclerView) popup(cycle).findViewById(R.id.rv_shift)).getChildAt(row));
        }
        RecyclerView members = cycle.findViewById(R.id.rv_group_member);
        // Only the first added member is scheduled.
        tap(members.getChildAt(1));
        click(cycle, R.id.rb_date_15);
        click(cycle, R.id.btn_save);
        tap(popup(cycle).findViewById(R.id.btn_confirm));
        assertTrue(cycle.isFinishing());

        LocalDate today = LocalDate.now();
        int days = 0;
        // Every stored schedule in the 16-day range must match its weekday: Monday the first
        // shift, Wednesday the second, and any other day a shift with an empty name.
        for (ScheduleArea.Schedule day : backend.schedules.ofTeam(teamId, today.toString(), today.plusDays(15).toString())) {
            DayOfWeek weekday = LocalDate.parse(day.date).getDayOfWeek();
            assertEquals(day.date, weekday == DayOfWeek.MONDAY ? "早班" : weekday == DayOfWeek.WEDNESDAY ? "晚班" : "",
                    backend.schedules.shiftOf(day).name);
            days++;
        }
        // Counting down every non-holiday Monday and Wednesday must reach zero, so the store holds
        // exactly as many schedules as there are such days.
        for (LocalDate d = today; !d.isAfter(today.plusDays(15)); d = d.plusDays(1)) {
            if (!ScheduleArea.isHoliday(d) && (d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY)) {
                days--;
            }
        }
        assertEquals(0, days);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void autoSchedulesWeekByDayRule() {
        openTeam(true);
        tap(tab.findViewById(R.id.ll_schedule_ai));
        GroupAIScheduleActivity ai = open(GroupAIScheduleActivity.class, nextStarted());
        // Saving with no member chosen is refused with a toast.
        click(ai, R.id.btn_save);
        assertEquals("请选择人员！", lastToast());

        ((CheckBox) ai.findViewById(R.id.sw_all_check)).setChecked(true);
        click(ai, R.id.rb_date_7);
        // One day rule: 早班 two members, 晚班 one.
        RecyclerView rules = ai.findViewById(R.id.rv_schedule_role);
        // ll_add_role adds one day rule, and its first shift slot then takes both shifts from the
        // popup.
        tap(rules.getChildAt(0).findViewById(R.id.ll_add_role));
        RecyclerView day = rules.getChildAt(0).findViewById(R.id.rv_shift_member);
        tap(day.getChildAt(0).findViewById(R.id.ll_add_shift));
        RecyclerView choices = popup(ai).findViewById(R.id.rv_shift);
        tap(choices.getChildAt(0).findViewById(R.id.sl_content));
        tap(choices.getChildAt(1).findViewById(R.id.sl_content));
        tap(popup(ai).findViewById(R.id.btn_confirm));
        day = rules.getChildAt(0).findViewById(R.id.rv_shift_member);
        EditText count = day.getChildAt(0).findViewById(R.id.et_member_count);
        // The count field is focused before its text is set, as a user would do it.
        count.requestFocus();
        count.setText("2");
        // A weight: 小李 always (10) on 晚班.
        RecyclerView weights = ai.findViewById(R.id.rv_schedule_weight);
        tap(weights.getChildAt(0).findViewById(R.id.ll_add_role));
        tap(weights.getChildAt(0).findViewById(R.id.btn_shift));
        // Child 1 of the popup's shift list is the second shift, which is the one the weight
        // applies to.
        tap(((RecyclerView) popup(ai).findViewById(R.id.rv_shift)).getChildAt(1).findViewById(R.id.sl_content));
        tap(weights.getChildAt(0).findViewById(R.id.btn_member));
        // Child 2 of the member popup is the second added member.
        tap(((RecyclerView) popup(ai).findViewById(R.id.rv_member)).getChildAt(2));
        tap(weights.getChildAt(0).findViewById(R.id.btn_weight));
        // tapText reports whether it found the text, so a missing weight option fails here.
        assertTrue(tapText(popup(ai), "10（必排该班次）"));
        click(ai, R.id.btn_save);

        GroupAISchedulePreviewActivity preview = open(GroupAISchedulePreviewActivity.class, nextStarted());
        // The preview has three rows, one for each member.
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.srv_scheduling_group)).getAdapter().getItemCount());
        assertColumnsLineUp(preview.getWindow().getDecorView());
        tap(preview.getTitleBar().getRightView());
        assertTrue(preview.isFinishing());

        // Every day of the range: two on 早班, one on 晚班, and that one is 小李.
        LocalDate today = LocalDate.now();
        int seen = 0;
        for (int week = 0; week < 2; week++) {
            for (int col = 0; col < 7; col++) {
                long offset = date(col).toEpochDay() - today.toEpochDay();
                // With rb_date_7, offsets 0 through 7 are the eight days of the range; two weeks
                // of columns are scanned, and seen must reach 8.
                if (offset >= 0 && offset <= 7) {
                    List<String> names = column(col);
                    // Row 2, the weighted member, must hold the second shift; this is checked
                    // before sorting changes the order.
                    assertEquals("晚班", names.get(2));
                    Collections.sort(names);
                    // Sorting makes the check ignore which of the other two members got which
                    // first shift, and three names mean all three members work that day.
                    assertEquals(date(col) + "", "[早班, 早班, 晚班]", names.toString());
                    seen++;
                }
            }
            click(main, R.id.btn_week_next);
        }
        assertEquals(8, seen);
    }

    @Test
    public void settingsChangeTheGrid() {
        openTeam(false);
        View my = main.getSupportFragmentManager().findFragmentByTag("my").requireView();
        tap(my.findViewById(R.id.ll_schedule_setting));
        // Built with a controller instead of open, so the test can pause, stop and destroy the
        // screen itself.
        ActivityController<GroupScheduleSettingActivity> settings = Robolectric.buildActivity(
                GroupScheduleSettingActivity.class, nextStarted()).setup();
        // Weeks from Monday (the default is Sunday) and names only; both toggle themselves
        // (no click listener).
        settings.get().findViewById(R.id.sw_show_first_day_sunday).performClick();
        settings.get().findViewById(R.id.rb_shift_type_only_text).performClick();
        // The user leaves the screen; the grid follows (calendar_config_change).
        settings.pause().stop().destroy();
        settle();
        assertEquals(DayOfWeek.MONDAY, date(0).getDayOfWeek());
        // With rb_shift_type_only_text chosen, the grid's adapter reports isAllColor as false.
        assertFalse(grid().isAllColor());
    }

    /** The admin signs in, creates the team in the app, adds 小王 and 小李 by name (and two shifts). */
    private void openTeam(boolean withShifts) {
        signIn("13900000001");
        GroupCreateActivity create = open(GroupCreateActivity.class, new Intent().putExtra("type", 1));
        type(create, R.id.et_group_name, "一号团队");
        tap(create.findViewById(R.id.btn_confirm));
        // The popup's confirm is tapped directly, because confirm belongs to TeamScreenTest, which
        // this class does not extend.
        tap(popup(create).findViewById(R.id.btn_confirm));
        Intent intent = nextStarted();
        // The team id is read from the Intent meant for the main screen, and that Intent is reused
        // below to open it.
        teamId = intent.getStringExtra("team_id");
        // Members and shifts are created by requests rather than screens, so every test starts
        // from the same team.
        send(create, new AddTeamMemberApi().setTeam_id(teamId).setRelated_user_name("小王"));
        send(create, new AddTeamMemberApi().setTeam_id(teamId).setRelated_user_name("小李"));
        // Without shifts, the loop runs over an empty array and creates none.
        for (String name : withShifts ? new String[]{"早班", "晚班"} : new String[0]) {
            List<ShiftTimeItemBean> times = new ArrayList<>();
            times.add(new ShiftTimeItemBean("08:00", "16:00"));
            // Each shift runs from 08:00 to 16:00 and is tied to the team through data id and role
            // type 2, the same pair that createsTwoTeamShifts lists by.
            send(create, new CreateShiftApiV2().setData_id(teamId).setRole_type(2).setShift_name(name)
                    .setIcon_code(1).setIcon_color("#3564D1").setTimes(times));
        }
        // The main screen opens only after the members and shifts exist, so the tab loads them the
        // first time it is shown.
        main = open(GroupMainActivity.class, intent);
        tab = main.getSupportFragmentManager().findFragmentByTag("group_schedule").requireView();
    }

    /** Taps a view as a user does and lets the screen settle. */
    private static void tap(View view) {
        // performClick returns false when no click listener ran, so a view that ignores the tap
        // fails the test.
        assertTrue(view.performClick());
        settle();
    }

    private void send(BaseActivity owner, IRequestApi api) {
        // The anonymous subclass keeps BaseResponse<Object> as a type visible at runtime; settle
        // then waits for the request to finish.
        EasyHttp.post(owner).api(api).request(new HttpCallback<BaseResponse<Object>>(null) {
        });
        settle();
    }

    private String memberId(String name) {
        // get() throws if no member has that name.
        return backend.store.members(teamId).stream().filter(m -> name.equals(m.name)).findFirst().get().userId;
    }

    private View row(int row) {
        return ((RecyclerView) tab.findViewById(R.id.srv_scheduling_group)).getChildAt(row);
    }

    private View cellView(int row, int col) {
        // Returns the view at position col in the row's inner list of days.
        return ((RecyclerView) row(row).findViewById(R.id.rv_groupmember_scheduling)).getChildAt(col);
    }

    /** The shift each row's cell shows in this column ("" for none). */
    private List<String> column(int col) {
        List<String> names = new ArrayList<>();
        // Three rows: the admin and the two added members.
        for (int row = 0; row < 3; row++) {
            View cell = cellView(row, col);
            // A cell counts as empty when its content layout is not VISIBLE, whatever text its
            // name view still holds.
            boolean shown = cell.findViewById(R.id.ll_all_content).getVisibility() == View.VISIBLE;
            names.add(shown ? ((TextView) cell.findViewById(R.id.tv_shift_name)).getText().toString() : "");
        }
        return names;
    }

    /** Each day's column of the week view starts where that day's cell in every member row starts. */
    private static void assertColumnsLineUp(View screen) {
        // Child 1 of the calendar view is taken as the week header.
        View week = ((ViewGroup) screen.findViewById(R.id.cv_scheduling_group)).getChildAt(1);
        RecyclerView rows = screen.findViewById(R.id.srv_scheduling_group);
        assertTrue(rows.getChildCount() > 0);
        for (int row = 0; row < rows.getChildCount(); row++) {
            RecyclerView cells = rows.getChildAt(row).findViewById(R.id.rv_groupmember_scheduling);
            for (int col = 0; col < 7; col++) {
                // The expected x is the header's left edge plus col times a seventh of its width,
                // using integer division; a width of 700 gives 100 per day, so day 3 should start
                // at x + 300, within 2 pixels.
                assertEquals("row " + row + ", day " + col, x(week) + col * (week.getWidth() / 7), x(cells.getChildAt(col)), 2);
            }
        }
    }

    private static int x(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    private GroupMemberSchedulingAdapter grid() {
        return (GroupMemberSchedulingAdapter) ((RecyclerView) tab.findViewById(R.id.srv_scheduling_group)).getAdapter();
    }

    /** The date of a grid column, from the week header. */
    private LocalDate date(int col) {
        // col indexes the calendars the adapter holds for the week shown.
        Calendar c = grid().getCalendars().get(col);
        return LocalDate.of(c.getYear(), c.getMonth(), c.getDay());
    }

    private static String shiftName(RecyclerView bar, int index) {
        return ((TextView) bar.getChildAt(index).findViewById(R.id.tv_shift_name)).getText().toString();
    }

}
