/*
 * Drives team creation through the screens. A user signed in with no team is routed to the guide
 * screen, where they choose to create a team, enter a name and confirm. The test then checks the
 * backend store, the Intent that opens the main screen and the manage fragment that screen shows.
 * Each screen the app starts is taken with nextStarted and opened explicitly, so the steps must
 * follow the app's own navigation order.
 */
package com.dl.schedule.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.GroupMemberAdapter;
import com.dl.schedule.activity.group.GroupCreateActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;

import backend.Store;

/** A user with no team creates one from the guide screen and lands in its main screen as admin. */
public class CreateTeamTest extends TeamScreenTest {

    @Test
    public void createsTeamFromGuideAndEntersIt() {
        signIn("13800000011");
        // Signing in starts the next screen by itself; the class-name check shows that a user with
        // no team goes to the guide.
        Intent guide = nextStarted();
        assertEquals(GroupGuideActivity.class.getName(), guide.getComponent().getClassName());
        GroupGuideActivity guideScreen = open(GroupGuideActivity.class, guide);
        click(guideScreen, R.id.ll_group_create);

        GroupCreateActivity create = open(GroupCreateActivity.class, nextStarted());
        type(create, R.id.et_group_name, "急诊科");
        click(create, R.id.btn_confirm);
        // The confirm button only raises a ConfirmDialog, and the team exists in the store only
        // after that dialog's own button is tapped.
        confirm(create);

        // The store holds only the team made here, so the first value of the map is that team.
        Store.Team team = backend.store.teams.values().iterator().next();
        assertEquals("急诊科", team.name);
        Intent main = nextStarted();
        assertEquals(team.id, main.getStringExtra("team_id"));
        // With false as the default, a missing extra fails the check as well: the creator must
        // enter as admin.
        assertTrue(main.getBooleanExtra("is_admin", false));
        GroupMainActivity mainScreen = open(GroupMainActivity.class, main);
        Fragment manage = mainScreen.getSupportFragmentManager().findFragmentByTag("group_manage");
        assertEquals("急诊科", ((TextView) manage.requireView().findViewById(R.id.tv_group_name)).getText().toString());
        GroupMemberAdapter members = (GroupMemberAdapter) ((SwipeRecyclerView)
                manage.requireView().findViewById(R.id.rv_group_member)).getOriginAdapter();
        // The member list of a new team holds the creator alone.
        assertEquals(1, members.getGroupMemberBeans().size());
    }
}
