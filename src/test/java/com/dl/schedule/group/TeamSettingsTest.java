/*
 * Two settings flows for a team. The first opens the details screen by qr_code alone and saves a
 * new name. The contact screen and a later details screen must then read back what was saved,
 * while the checks read the backend's Team object directly. The second flow gives one user two
 * teams and switches between them from the team popup of the manage fragment. That switch must
 * store team_id in shared preferences and refresh the team name shown.
 */
package com.dl.schedule.group;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.group.GroupDetailsActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.group.GroupSetContactsActivity;

import org.junit.Test;

import backend.Store;

/** The admin renames a team opened by its QR code, sets its contact, and switches between teams. */
public class TeamSettingsTest extends TeamScreenTest {

    @Test
    public void editsTeamOpenedByQrCodeAndSetsContact() {
        Store.Team team = createTeam("13800000051", "门诊部");
        // Only the qr_code extra is given, with no team_id, so the screen must find the team from
        // its code.
        GroupDetailsActivity details = open(GroupDetailsActivity.class, new Intent().putExtra("qr_code", team.qcode));
        type(details, R.id.et_group_name, "门诊一部");
        click(details, R.id.btn_save);
        // The Team object held here changes in place, so the store updates that object rather than
        // replacing it.
        assertEquals("门诊一部", team.name);

        GroupSetContactsActivity contacts = open(GroupSetContactsActivity.class, new Intent().putExtra("team_id", team.id));
        // The contact screen shows the renamed team, read back from the backend.
        assertEquals("门诊一部", ((TextView) contacts.findViewById(R.id.et_group_name)).getText().toString());
        type(contacts, R.id.et_group_contacts, "张主任");
        type(contacts, R.id.et_group_contacts_phone, "13900000002");
        contacts.getTitleBar().getRightView().performClick();
        settle();
        // A fresh details screen opened by team_id must show the contact saved above.
        details = open(GroupDetailsActivity.class, new Intent().putExtra("team_id", team.id));
        assertEquals("张主任", ((TextView) details.findViewById(R.id.et_group_contacts)).getText().toString());
        assertEquals("13900000002", ((TextView) details.findViewById(R.id.et_group_contacts_phone)).getText().toString());
    }

    @Test
    public void switchesTeam() {
        Store.Team first = createTeam("13800000052", "一病区");
        // The same phone is used twice, so one user owns both teams and both appear in the switch
        // popup.
        Store.Team second = createTeam("13800000052", "二病区");
        GroupMainActivity main = open(GroupMainActivity.class, new Intent().putExtra("team_id", first.id));
        main.getSupportFragmentManager().findFragmentByTag("group_manage").requireView()
                .findViewById(R.id.ll_group).performClick();
        settle();
        // The popup lists the user's teams, and the second one is picked by tapping its name.
        tapText(popup(main).findViewById(R.id.rv_group), "二病区");
        // The chosen team is stored in SharedPreferences under the key team_id.
        assertEquals(second.id, SPStaticUtils.getString("team_id"));
        View manage = main.getSupportFragmentManager().findFragmentByTag("group_manage").requireView();
        assertEquals("二病区", ((TextView) manage.findViewById(R.id.tv_group_name)).getText().toString());
    }
}
