/*
 * Drives the account-and-password screens end to end against the in-process backend: registering
 * with a captcha, logging in with the password, and resetting that password. register fills and
 * submits the register screen, and logIn fills the login screen and reports which screen followed.
 * The tests judge each outcome by the toasts and by the requests the backend recorded.
 */
package com.dl.schedule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dl.schedule.R;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.account.AccountPWDForgotActivity;
import com.dl.schedule.activity.account.RegisterByAccountActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;

import org.junit.Test;

/** An account registered through the captcha, logged in with its password, its password reset. */
public class AccountPasswordTest extends AccountTestBase {

    /** Fills the register screen; code null types the captcha's own code. */
    private RegisterByAccountActivity register(String account, String pwd, String code) {
        RegisterByAccountActivity screen = launch(RegisterByAccountActivity.class, null);
        type(screen, R.id.et_account, account);
        type(screen, R.id.et_password, pwd);
        type(screen, R.id.et_password_confirm, pwd);
        // With no code given, the key k of the latest captcha request names the captcha, and the
        // backend is asked which code it issued for that key.
        type(screen, R.id.et_verify_code, code != null ? code : backend.lastCode(backend.lastRequest("VCode/V").str("k")));
        click(screen, R.id.btn_register);
        return screen;
    }

    /** Logs in on LoginActivity with account and password; answers the next screen's class name. */
    private String logIn(String account, String pwd) {
        LoginActivity login = launch(LoginActivity.class, null);
        agree(login);
        type(login, R.id.ed_account, account);
        type(login, R.id.ed_pwd, pwd);
        click(login, R.id.btn_login);
        // Answers null when the login was refused and no screen started.
        return lastStarted();
    }

    @Test
    public void registerThroughTheCaptchaThenLogIn() {
        // A wrong code keeps the register screen open.
        assertFalse(register("zhangsan", "pw1234", "x").isFinishing());
        assertEquals("验证码错误", lastToast());
        // A correct code registers the account and finishes the screen.
        assertTrue(register("zhangsan", "pw1234", null).isFinishing());
        assertEquals("注册成功！", lastToast());
        // The same account with another password is refused as a duplicate.
        register("zhangsan", "pw9999", null);
        assertEquals("该账号已存在", lastToast());
        assertEquals(GroupGuideActivity.class.getName(), logIn("zhangsan", "pw1234"));
        // The password login request must carry login_type 3.
        assertEquals(3, backend.lastRequest("Account/LoginV5").num("login_type", 0));
    }

    @Test
    public void resetAForgottenAccountPasswordThenLogInWithIt() {
        register("lisi", "old123", null);
        AccountPWDForgotActivity forgot = launch(AccountPWDForgotActivity.class, null);
        type(forgot, R.id.et_account, "lisi");
        type(forgot, R.id.et_password, "new456");
        type(forgot, R.id.et_password_confirm, "new456");
        click(forgot, R.id.btn_reset);
        assertEquals("重置成功！", lastToast());
        // After the reset, the old password no longer logs in, so no next screen is started.
        assertNull(logIn("lisi", "old123"));
        assertEquals("密码错误", lastToast());
        assertEquals(GroupGuideActivity.class.getName(), logIn("lisi", "new456"));
    }
}
