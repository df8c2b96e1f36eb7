package com.dl.schedule.group;

import android.app.Activity;
import android.content.Intent;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.group.GroupCreateActivity;

import backend.Store;

/** Shared steps of the team screen tests; the screens opened here leave the bus after each test. */
public abstract class TeamScreenTest extends ScreenTestBase {

    /** Confirms the ConfirmDialog shown over the screen. */
    protected static void confirm(Activity activity) {
        popup(activity).findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** Signs in and creates a team on the create screen, as from the team tab's add button. */
    protected Store.Team createTeam(String phone, String name) {
        signIn(phone);
        GroupCreateActivity create = open(GroupCreateActivity.class, new Intent());
        type(create, R.id.et_group_name, name);
        click(create, R.id.btn_confirm);
        confirm(create);
        for (Store.Team team : backend.store.teams.values()) {
            if (team.name.equals(name)) {
                return team;
            }
        }
        throw new AssertionError("team not created: " + name);
    }
}
