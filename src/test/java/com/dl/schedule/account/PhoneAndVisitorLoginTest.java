/*
 * Tests logging in by phone with the SMS code the backend issued, the toasts for a missing phone
 * or a wrong code, and the visitor login. A login counts when the next screen is started and the
 * login flag is stored. For a phone login, the stored token must also be set as the global request
 * header.
 */
package com.dl.schedule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPStaticUtils;
import com.dl.schedule.R;
import com.dl.schedule.activity.LoginActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.phone.LoginByPhoneActivity;
import com.hjq.http.EasyConfig;

import org.junit.Test;

/** Logging in by phone with the SMS code, and as a visitor, from the login screens. */
public class PhoneAndVisitorLoginTest extends AccountTestBase {

    @Test
    public void phoneLoginWithTheIssuedCodeOpensTheNextScreen() {
        LoginByPhoneActivity login = signIn("13800000001");
        assertEquals(GroupGuideActivity.class.getName(), lastStarted());
        assertTrue(login.isFinishing());
        assertTrue(SPStaticUtils.getBoolean("isLogin"));
        assertEquals(SPStaticUtils.getString("token"), EasyConfig.getInstance().getHeaders().get("__requestverificationtoken"));
        // The backend's store now holds a user for this phone.
        assertNotNull(backend.store.userBy(5, "13800000001"));
    }

    @Test
    public void emptyPhoneOrWrongCodeIsRefusedWithAToast() {
        LoginByPhoneActivity login = launch(LoginByPhoneActivity.class, null);
        agree(login);
        click(login, R.id.btn_send_code);
        // With no phone typed, sending a code and logging in are both refused with the same toast.
        assertEquals("请输入手机号", lastToast());
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.ed_phone, "13800000002");
        click(login, R.id.btn_send_code);
        // Any code other than the issued one is refused, and no screen starts.
        type(login, R.id.ed_code, "1");
        click(login, R.id.btn_login);
        assertEquals("验证码错误", lastToast());
        assertNull(lastStarted());
    }

    @Test
    public void visitorLoginOpensTheNextScreen() {
        LoginActivity login = launch(LoginActivity.class, null);
        agree(login);
        click(login, R.id.tv_youke_login);
        assertEquals(GroupGuideActivity.class.getName(), lastStarted());
        assertTrue(SPStaticUtils.getBoolean("isLogin"));
        // The visitor login type is recorded in the stored settings.
        assertEquals(1, SPStaticUtils.getInt("current_login_type"));
    }
}
