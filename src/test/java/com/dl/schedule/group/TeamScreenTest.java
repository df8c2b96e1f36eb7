package com.dl.schedule.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.group.GroupCreateActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Shared steps of the team screen tests; the screens opened here leave the bus after each test. */
public abstract class TeamScreenTest extends ScreenTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void leaveBus() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    /** Starts a screen as the system would, lets its first requests finish, and keeps it for destroying. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** The popup shown last over the screen. */
    protected static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Confirms the ConfirmDialog shown over the screen. */
    protected static void confirm(Activity activity) {
        popup(activity).findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** Taps the view showing this text (or the nearest parent that takes the tap), as a user does. */
    protected static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.performClick()) {
                    settle();
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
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
