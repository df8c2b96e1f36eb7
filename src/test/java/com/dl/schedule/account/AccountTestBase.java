package com.dl.schedule.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dl.schedule.R;
import com.dl.schedule.ScreenTestBase;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.UserCenterActivity;
import com.dl.schedule.widget.SettingBar;


/** Steps the account tests share: the agreement box, the screen a step ended on, logging out. */
abstract class AccountTestBase extends ScreenTestBase {

    static void agree(Activity activity) {
        ((CompoundButton) activity.findViewById(R.id.cb_agree)).setChecked(true);
    }

    /** The class name of the screen started last (null when none); forgets those before it. */
    static String lastStarted() {
        Intent last = nextStarted();
        while (nextStarted() != null) {
            // nextStarted() answers the newest first; the older ones are dropped
        }
        return last == null ? null : last.getComponent().getClassName();
    }

    /** Clicks a link that opens another screen and starts that screen from the link's Intent. */
    static <T extends Activity> T follow(Activity from, int link, Class<T> screen) {
        lastStarted();
        click(from, link);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    static CharSequence rightText(Activity activity, int settingBar) {
        return ((TextView) ((SettingBar) activity.findViewById(settingBar)).getChildAt(1)).getText();
    }

    /** Logs out from the profile screen (UserCenterActivity) and confirms. */
    static void logOutFromUserCenter() {
        UserCenterActivity center = launch(UserCenterActivity.class, null);
        click(center, R.id.tv_login_out);
        click(center, R.id.btn_confirm);
        assertEquals(LoginActivity.class.getName(), lastStarted());
    }
}
