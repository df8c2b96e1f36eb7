/*
 * Tests what a signed-in phone user does with the profile and session: renaming, logging out from
 * two screens, and closing the account. nextStart simulates a later app start by marking the terms
 * agreed and launching the splash screen. That lets a test see that after a logout the app opens
 * the login screen.
 */
package com.dl.schedule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.AccountManageActivity;
import com.dl.schedule.activity.LogOffActivity;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.SplashActivity;
import com.dl.schedule.activity.UserCenterActivity;
import com.hjq.http.EasyConfig;

import org.junit.Test;

/** The signed-in user's profile and session: nickname, logging out, closing the account. */
public class ProfileAndSessionTest extends AccountTestBase {

    /** Starts the app again (the privacy terms agreed at the first start); answers the screen it opens. */
    private static String nextStart() {
        // Marks the terms as agreed, as after the first start, so the splash screen takes its path
        // for a user who has agreed.
        SPStaticUtils.put("agree", true);
        // Drops the screens started earlier, so the answer is the screen the splash started.
        lastStarted();
        launch(SplashActivity.class, null);
        return lastStarted();
    }

    @Test
    public void changeTheNickname() {
        signIn("13800000004");
        UserCenterActivity center = launch(UserCenterActivity.class, null);
        // Opens the name input on the same screen, so its fields are then found through the
        // activity.
        click(center, R.id.sb_user_name);
        type(center, R.id.ed_input, "小王");
        click(center, R.id.btn_commit);
        assertEquals("小王", rightText(center, R.id.sb_user_name).toString());
        // The new name reaches the backend, not only the screen.
        assertEquals("小王", backend.store.userBy(5, "13800000004").nickName);
    }

    @Test
    public void afterLoggingOutTheNextStartOpensLogin() {
        signIn("13800000005");
        logOutFromUserCenter();
        assertEquals(LoginActivity.class.getName(), nextStart());
        signIn("13800000005");
        // The second logout path, from account management, must clear the same state as the first.
        AccountManageActivity manage = launch(AccountManageActivity.class, null);
        click(manage, R.id.sb_login_out);
        click(manage, R.id.btn_confirm);
        assertFalse(SPStaticUtils.getBoolean("isLogin"));
        assertNull(EasyConfig.getInstance().getHeaders().get("__requestverificationtoken"));
        assertEquals(LoginActivity.class.getName(), nextStart());
    }

    @Test
    public void aClosedAccountsLoginIsRefused() {
        signIn("13800000006");
        LogOffActivity logOff = launch(LogOffActivity.class, null);
        click(logOff, R.id.btn_commit);
        // Closing the account takes a commit and then a confirmation.
        click(logOff, R.id.btn_confirm);
        assertEquals(LoginActivity.class.getName(), lastStarted());
        signIn("13800000006");
        // Signing in again with the closed account's phone is refused with a toast and starts no
        // screen.
        assertEquals("该账号已注销", lastToast());
        assertNull(lastStarted());
    }
}
