/*
 * Exercises leaving a team from both sides. A member quits through the options menu of a row in
 * the joined list, and the admin dissolves the team from its details screen. The member is put
 * into the team directly in the backend store, so only quitting and dissolving go through the
 * screens. Whether srl_group is visible tracks whether the list still has a team in it.
 */
package com.dl.schedule.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BusUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.group.GroupDetailsActivity;
import com.dl.schedule.activity.group.GroupListActivity;

import org.junit.Test;

import backend.Store;

/** A member quits the team from the team list; the admin dissolves it from the team's details. */
public class LeaveTeamTest extends TeamScreenTest {

    @Test
    public void memberQuitsAndAdminDissolves() {
        Store.Team team = createTeam("13800000041", "后勤组");
        signIn("13800000042");
        Store.User member = backend.store.userBy(5, "13800000042");
        backend.store.addMember(team, member, member.nickName, 0);

        // Opened with no Intent; the list loads the teams of whoever is signed in.
        GroupListActivity joined = open(GroupListActivity.class, null);
        View row = ((ViewGroup) joined.findViewById(R.id.rv_group_join)).getChildAt(0);
        row.findViewById(R.id.iv_options).performClick();
        tapText(row, "退出");
        confirm(joined);
        assertNull(backend.store.member(team.id, member.id));
        // With no team left in the list, its refresh container becomes INVISIBLE.
        assertEquals(View.INVISIBLE, joined.findViewById(R.id.srl_group).getVisibility());
        // Let back in, the reloaded list shows the team again.
        backend.store.addMember(team, member, member.nickName, 0);
        // Posting group_change makes the list that is already open reload without being reopened;
        // settle lets the reload finish before the checks.
        BusUtils.post("group_change");
        settle();
        assertEquals(View.VISIBLE, joined.findViewById(R.id.srl_group).getVisibility());
        assertEquals(1, ((ViewGroup) joined.findViewById(R.id.rv_group_join)).getChildCount());

        signIn("13800000041");
        GroupListActivity managed = open(GroupListActivity.class, null);
        row = ((ViewGroup) managed.findViewById(R.id.rv_group_manage)).getChildAt(0);
        row.findViewById(R.id.iv_options).performClick();
        tapText(row, "编辑");
        GroupDetailsActivity details = open(GroupDetailsActivity.class, nextStarted());
        // The right action of the title bar on the details screen dissolves the team, but only
        // after its ConfirmDialog is accepted.
        details.getTitleBar().getRightView().performClick();
        confirm(details);
        assertNull(backend.store.team(team.id));
        // The admin's list, opened before the dissolve, also ends up empty without being reopened.
        assertEquals(View.INVISIBLE, managed.findViewById(R.id.srl_group).getVisibility());
    }
}
