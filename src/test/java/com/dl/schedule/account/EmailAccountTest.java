/*
 * Covers e-mail accounts through the screens. Each flow starts on the login screen, follows a link
 * to an e-mail screen, fills the address with the code the backend recorded for it, and submits.
 * fromLogin, codeFor, registerByEmail and logInByEmail chain these steps. The tests then check the
 * toasts, whether a screen finished, the stored login flag and token header, and the address shown
 * in the user center.
 */
package com.dl.schedule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.UserCenterActivity;
import com.dl.schedule.activity.email.BindEmailActivity;
import com.dl.schedule.activity.email.LoginByEmailActivity;
import com.dl.schedule.activity.email.PWDFindActivity;
import com.dl.schedule.activity.email.RegisterByEmailActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.hjq.http.EasyConfig;

import org.junit.Test;

/** E-mail accounts: register, log in and out, find a password, bind an address to a phone account. */
public class EmailAccountTest extends AccountTestBase {

    /** Opens a screen LoginActivity links to, as the user does. */
    private static <T extends Activity> T fromLogin(int link, Class<T> screen) {
        LoginActivity login = launch(LoginActivity.class, null);
        agree(login);
        return follow(login, link, screen);
    }

    /** Fills the address and the code the stand-in e-mailed for it. */
    private void codeFor(Activity screen, String email) {
        type(screen, R.id.ed_email, email);
        click(screen, R.id.btn_send_code);
        // The code is read only after the send click has settled, so the backend has already
        // issued it.
        type(screen, R.id.ed_code, backend.lastCode(email));
    }

    private void registerByEmail(String email, String pwd) {
        RegisterByEmailActivity register = fromLogin(R.id.tv_reg, RegisterByEmailActivity.class);
        codeFor(register, email);
        type(register, R.id.ed_password, pwd);
        type(register, R.id.ed_password_confirm, pwd);
        click(register, R.id.btn_register);
        // A successful registration finishes the screen.
        assertTrue(register.isFinishing());
    }

    /** Logs in on LoginByEmailActivity; answers the next screen's class name. */
    private String logInByEmail(String email, String pwd) {
        LoginByEmailActivity login = fromLogin(R.id.tv_email_login, LoginByEmailActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        // Answers null when the login is refused, because lastStarted finds no new screen.
        return lastStarted();
    }

    @Test
    public void registerByEmailLogOutAndLogInByEmail() {
        RegisterByEmailActivity mismatch = fromLogin(R.id.tv_reg, RegisterByEmailActivity.class);
        codeFor(mismatch, "wang@mail.cn");
        type(mismatch, R.id.ed_password, "pw1234");
        type(mismatch, R.id.ed_password_confirm, "pw4321");
        // The refused attempt registers nothing, since the same address registers successfully
        // below.
        click(mismatch, R.id.btn_register);
        assertEquals("两次输入的密码不一致", lastToast());
        assertFalse(mismatch.isFinishing());
        registerByEmail("wang@mail.cn", "pw1234");
        assertEquals(GroupGuideActivity.class.getName(), logInByEmail("wang@mail.cn", "pw1234"));
        logOutFromUserCenter();
        // Logging out clears the stored login flag and removes the token header from the global
        // HTTP config.
        assertFalse(SPStaticUtils.getBoolean("isLogin"));
        assertNull(EasyConfig.getInstance().getHeaders().get("__requestverificationtoken"));
        // The account still logs in after a logout.
        assertEquals(GroupGuideActivity.class.getName(), logInByEmail("wang@mail.cn", "pw1234"));
        codeFor(fromLogin(R.id.tv_reg, RegisterByEmailActivity.class), "wang@mail.cn");
        // An address that is already registered is refused as soon as its code is requested,
        // before any password is typed.
        assertEquals("该邮箱已被注册", lastToast());
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        registerByEmail("zhao@mail.cn", "old123");
        PWDFindActivity find = fromLogin(R.id.tv_forgot, PWDFindActivity.class);
        codeFor(find, "zhao@mail.cn");
        type(find, R.id.ed_password, "new456");
        click(find, R.id.btn_reset);
        // Only the new password is typed on this screen, and a successful reset finishes it.
        assertTrue(find.isFinishing());
        assertNull(logInByEmail("zhao@mail.cn", "old123"));
        assertEquals("密码错误", lastToast());
        assertEquals(GroupGuideActivity.class.getName(), logInByEmail("zhao@mail.cn", "new456"));
    }

    @Test
    public void bindAnEmailToAPhoneAccountAndSeeItInTheUserCenter() {
        signIn("13800000003");
        UserCenterActivity center = launch(UserCenterActivity.class, null);
        // The user center stays open underneath the bind screen.
        BindEmailActivity bind = follow(center, R.id.sb_bind_email, BindEmailActivity.class);
        codeFor(bind, "chen@mail.cn");
        type(bind, R.id.ed_password, "pw1234");
        type(bind, R.id.ed_password_confirm, "pw1234");
        click(bind, R.id.btn_bind);
        assertTrue(bind.isFinishing());
        // The center, launched before binding, shows the new address once binding finishes,
        // without being launched again.
        assertEquals("chen@mail.cn", rightText(center, R.id.sb_bind_email).toString());
    }
}
