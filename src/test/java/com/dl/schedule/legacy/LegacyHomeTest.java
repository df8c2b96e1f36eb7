/*
 * Exercises MainActivity and the screens it opens, using the helpers and the backend field
 * inherited from ScreenTestBase. Screens started by the code under test are not opened on their
 * own: next picks the recorded Intent for a class, launch builds the screen from it, and
 * returnResult carries a child screen's result back by hand. Each test then checks both the views
 * and the backend's records (store, schedules, lastRequest). MainActivity's fragments are reached
 * by the tags "scheduling" and "my".
 */
package com.dl.schedule.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.MainActivity;
import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.GroupCreateActivity;
import com.dl.schedule.activity.GroupJoinActivity;
import com.dl.schedule.activity.GroupManageActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.ShiftCreateActivity;
import com.dl.schedule.activity.ShiftListActivity;
import com.dl.schedule.activity.UserCreateActivity;
import com.dl.schedule.activity.UserManageActivity;
import com.dl.schedule.activity.UserUpdateActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.fragment.GroupSchedulingFragment;
import com.hjq.bar.TitleBar;
import com.kongzue.tabbar.TabBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.ScheduleArea;
import backend.Store;

/**
 * The older home, MainActivity, started as an outside caller would (an explicit Intent), and the
 * screens it leads to, against the backend stand-in.
 */
public class LegacyHomeTest extends ScreenTestBase {

    @Test
    public void visitorLoginFillsMyPage() {
        // No signIn first: the token the screen saves must belong to a user the backend store
        // knows, and that user's id and nickname must also be saved.
        MainActivity main = launch(MainActivity.class, new Intent());
        Store.User visitor = backend.store.userByToken(SPStaticUtils.getString("token"));
        assertEquals(visitor.id, SPStaticUtils.getString("user_id"));
        assertEquals(visitor.nickName, SPStaticUtils.getString("nick_name"));

        View my = fragment(main, "my").requireView();
        // For a visitor the login row shows and the team management row does not.
        assertEquals(View.VISIBLE, my.findViewById(R.id.sl_login).getVisibility());
        assertFalse(my.findViewById(R.id.ll_group_manage).isShown());
        // The drawer opens for a visitor who has no team yet.
        titleBar(main).getLeftView().performClick();
        settle();
        // The drawer entry is found by its text anywhere in the window.
        assertNotNull(withText(main.getWindow().getDecorView(), "个人排班"));
    }

    @Test
    public void syncOfAnEmptyMonthLeavesNoLoadingPopup() {
        // Calendar read and write are granted before launch, so the sync runs with permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = launch(MainActivity.class, new Intent());
        // The right title-bar view starts the sync, and "确定" confirms its dialog.
        titleBar(main).getRightView().performClick();
        settle();
        tap(main.getWindow().getDecorView(), "确定");
        // With no schedules in the month, no "同步中..." text may be left in the window after
        // confirming.
        assertNull(withText(main.getWindow().getDecorView(), "同步中..."));
    }

    @Test
    public void v1ShiftIsSetOnADay() {
        MainActivity main = launch(MainActivity.class, new Intent());
        View scheduling = fragment(main, "scheduling").requireView();
        // "更多" in the scheduling fragment's shift row starts ShiftListActivity; next skips other
        // screens started before it.
        tap(scheduling.findViewById(R.id.rv_shift), "更多");
        ShiftListActivity list = launch(ShiftListActivity.class, next(ShiftListActivity.class));
        list.getTitleBar().getRightView().performClick();
        ShiftCreateActivity create = launch(ShiftCreateActivity.class, next(ShiftCreateActivity.class));
        type(create, R.id.ed_shift_title, "早班");
        // Each time picker is confirmed at whatever value it opens with.
        for (int id : new int[]{R.id.cl_shift_start_time, R.id.cl_shift_end_time}) {
            create.findViewById(id).performClick();
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        // Saves the new shift and passes the result to the list screen.
        returnResult(list, create);
        // Tapping the new shift in the scheduling row assigns it to the selected day.
        tap(scheduling.findViewById(R.id.rv_shift), "早班");

        // The first stored schedule, which must be the day just set.
        ScheduleArea.Schedule day = backend.schedules.schedules.get(0);
        assertEquals("早班", backend.schedules.shiftOf(day).name);
        assertEquals(SPStaticUtils.getString("user_id"), day.userId);
        // A fresh MainActivity loads from the backend, so the statistics show stored data, not
        // local state.
        View again = fragment(launch(MainActivity.class, new Intent()), "scheduling").requireView();
        // "早班(1)" means exactly one day counted for the new shift.
        assertTrue(((TextView) again.findViewById(R.id.tv_statistics)).getText().toString().endsWith("早班(1)"));
        // The month view draws the day from the scheme's schedule.
        View calendar = again.findViewById(R.id.cv_scheduling);
        // No assertion follows: the draw into a bitmap the size of the view only has to complete
        // without throwing.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(qualifiers = "w400dp-h900dp")
    public void teamCreatedAndJoinedShowsBothMembers() {
        // The first user creates the team; the second signs in below and joins it.
        signIn("13900000015");
        MainActivity main = launch(MainActivity.class, new Intent());
        tap(myTab(main), "团队管理");
        GroupManageActivity manage = launch(GroupManageActivity.class, next(GroupManageActivity.class));
        GroupCreateActivity create = launch(GroupCreateActivity.class, next(GroupCreateActivity.class));
        type(create, R.id.cet_group_name, "一号团队");
        // The right title-bar view saves; manage is still alive, so after settle its list must
        // show the new team.
        create.getTitleBar().getRightView().performClick();
        settle();
        assertNotNull(withText(manage.findViewById(R.id.srv_group_list), "一号团队"));

        // A different number, so the backend sees a second user.
        signIn("13900000016");
        MainActivity home = launch(MainActivity.class, new Intent());
        tap(myTab(home), "团队管理");
        GroupManageActivity second = launch(GroupManageActivity.class, next(GroupManageActivity.class));
        second.findViewById(R.id.btn_join_group).performClick();
        GroupJoinActivity join = launch(GroupJoinActivity.class, next(GroupJoinActivity.class));
        // The invite code of the first team in the store, which is the only one created.
        type(join, R.id.ed_group_code, backend.store.teams.values().iterator().next().qcode);
        join.getTitleBar().getRightView().performClick();
        settle();
        assertEquals("加入成功", lastToast());

        // After the join, the drawer lists the team, and tapping it swaps the scheduling fragment
        // for a GroupSchedulingFragment.
        titleBar(home).getLeftView().performClick();
        settle();
        tap(home.getWindow().getDecorView(), "一号团队");
        Fragment team = fragment(home, "scheduling");
        assertTrue(team instanceof GroupSchedulingFragment);
        View rows = team.requireView().findViewById(R.id.srv_scheduling_group);
        // Members of the first team key, which is the team created above.
        List<Store.Member> members = backend.store.members(backend.store.teams.keySet().iterator().next());
        assertEquals(2, members.size());
        for (Store.Member member : members) {
            // The member name doubles as the failure message, so a missing row names the member.
            assertNotNull(member.name, withText(rows, member.name));
        }
    }

    @Test
    public void managedUserAddedAndRenamed() {
        // MainActivity runs first so that its visitor login, as in visitorLoginFillsMyPage, leaves
        // a session before UserManageActivity opens.
        launch(MainActivity.class, new Intent());
        UserManageActivity manage = launch(UserManageActivity.class, null);
        UserCreateActivity create = launch(UserCreateActivity.class, next(UserCreateActivity.class));
        type(create, R.id.ed_name, "小李");
        returnResult(manage, create);

        View list = manage.findViewById(R.id.srv_user_list);
        // Tapping the name reveals "编辑", which is then tapped to start the update screen.
        tap(list, "小李");
        tap(list, "编辑");
        UserUpdateActivity update = launch(UserUpdateActivity.class, next(UserUpdateActivity.class));
        type(update, R.id.ed_name, "小李子");
        returnResult(manage, update);

        assertNotNull(withText(list, "小李子"));
        // The rename must also reach the server, as the related_user_name field of the last update
        // request.
        assertEquals("小李子", backend.lastRequest("UserRelate/UpdateUserRelate").str("related_user_name"));
    }

    @Test
    public void formsTabAsksForLoginAndBackTwiceExits() {
        // Offline: the visitor login gets no answer, so there is no token.
        System.setProperty("schedule.api.host", "https://localhost:1/api/");
        // Port 1 on localhost gets no answer, so the screen starts without a token.
        MainActivity main = launch(MainActivity.class, new Intent());
        TabBarView tabs = main.findViewById(R.id.tb_main);
        // Child 0 is the forms tab: without a token it shows a toast and starts LoginActivity, and
        // focus stays on tab 1.
        tabs.getChildAt(0).performClick();
        settle();
        assertEquals("请先登录", lastToast());
        assertNotNull(next(LoginActivity.class));
        assertEquals(1, tabs.getFocusIndex());
        // Child 2 is the "my" tab; the fragments are hidden and shown rather than replaced, so
        // both are still found by tag.
        tabs.getChildAt(2).performClick();
        assertTrue(fragment(main, "scheduling").isHidden());
        assertFalse(fragment(main, "my").isHidden());

        // The first back press only shows a toast, and the second finishes the screen.
        main.onBackPressed();
        settle();
        assertEquals("再按一次退出！", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The latest start of this screen (earlier starts of others are passed over). */
    private static Intent next(Class<?> screen) {
        // Drains nextStarted until an Intent names this class; if none does, null is returned.
        Intent intent;
        do {
            intent = nextStarted();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Saves on the child screen (title bar 保存) and hands its result back to the screen that started it. */
    private static void returnResult(Activity parent, BaseActivity child) {
        // The child's right title-bar view saves, and settle lets it set its result before the
        // code is read.
        child.getTitleBar().getRightView().performClick();
        settle();
        // The child's own Intent stands for the request, and no data is passed, so the parent
        // receives only the result code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        settle();
    }

    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Switches to the 我的 tab; its page. */
    private static View myTab(MainActivity main) {
        ((TabBarView) main.findViewById(R.id.tb_main)).getChildAt(2).performClick();
        // Settles before fetching the page so the tab switch has finished.
        settle();
        return fragment(main, "my").requireView();
    }

    private static TitleBar titleBar(MainActivity main) {
        // The title bar lives inside the scheduling fragment's view, not in the activity's layout.
        return fragment(main, "scheduling").requireView().findViewById(R.id.tb_scheduling);
    }

    /** Taps what shows this text, as a user does: the nearest view around it that takes taps. */
    private static void tap(View root, String text) {
        // tapText returns false when no view shows the text; the assertion message then names the
        // text.
        assertTrue("not shown: " + text, tapText(root, text));
    }
}
