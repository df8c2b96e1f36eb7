/*
 * Walks an admin through member management in the manage fragment of GroupMainActivity. The admin
 * adds a member on the add screen, renames them on the edit screen, moves them up by a drag and
 * deletes a row from its options. Each change is checked in the adapter behind the member list,
 * and for the drag and the delete also in the backend store. The adapter is read once and reused,
 * so later checks depend on the open screen updating that same adapter.
 */
package com.dl.schedule.group;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberAdapter;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.group.GroupMemberAddActivity;
import com.dl.schedule.activity.group.GroupMemberEditActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** The admin adds a member by name, edits one, reorders the list by dragging and deletes one. */
public class TeamMembersTest extends TeamScreenTest {

    @Test
    public void adminAddsEditsReordersAndDeletesMembers() {
        Store.Team team = createTeam("13800000031", "药房");
        GroupMainActivity main = open(GroupMainActivity.class, new Intent().putExtra("team_id", team.id));
        ((ViewGroup) main.findViewById(R.id.tb_group_main)).getChildAt(1).performClick();
        View manage = main.getSupportFragmentManager().findFragmentByTag("group_manage").requireView();
        SwipeRecyclerView rows = manage.findViewById(R.id.rv_group_member);
        // getOriginAdapter returns the app's own adapter, not the wrapper that SwipeRecyclerView
        // places around it.
        GroupMemberAdapter members = (GroupMemberAdapter) rows.getOriginAdapter();

        manage.findViewById(R.id.ll_add_member).performClick();
        GroupMemberAddActivity add = open(GroupMemberAddActivity.class, nextStarted());
        type(add, R.id.ed_name, "小王");
        type(add, R.id.ed_phone, "13900000001");
        add.getTitleBar().getRightView().performClick();
        settle();
        // The new member is at index 1 because the admin holds index 0.
        assertEquals("小王", members.getGroupMemberBeans().get(1).getRelatedUserName());

        // Tapping the row by its shown name opens the edit screen for that member.
        tapText(rows, "小王");
        GroupMemberEditActivity edit = open(GroupMemberEditActivity.class, nextStarted());
        type(edit, R.id.ed_name, "小李");
        edit.getTitleBar().getRightView().performClick();
        settle();
        assertEquals("小李", members.getGroupMemberBeans().get(1).getRelatedUserName());

        // The drag moves row 1 above row 0; the order is sent when the drag ends.
        DefaultItemTouchHelper drag = ReflectionHelpers.getField(rows, "mItemTouchHelper");
        drag.getOnItemMoveListener().onItemMove(rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(0));
        // Going idle ends the drag, and only then is the new order sent, so the store is checked
        // after settle.
        drag.getOnItemStateChangedListener().onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        settle();
        assertEquals("小李", backend.store.members(team.id).get(0).name);
        assertEquals("小李", members.getGroupMemberBeans().get(0).getRelatedUserName());

        rows.getChildAt(0).findViewById(R.id.iv_options).performClick();
        tapText(rows.getChildAt(0), "删除");
        // The delete ConfirmDialog shows over the main activity, not over the row, so that
        // activity is passed to confirm.
        confirm(main);
        // One member is left, the admin.
        assertEquals(1, members.getGroupMemberBeans().size());
        assertEquals(1, backend.store.members(team.id).size());
    }
}
