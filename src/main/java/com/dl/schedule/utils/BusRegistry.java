/*
 * Fills BusUtils' internal tag table at runtime through reflection, one registerBus call for each
 * row of BUSES, so that later register and post calls can find receiver methods by tag. init looks
 * up the private getInstance and registerBus methods, makes them accessible, gets the shared
 * instance and feeds it every row, with the app package prefixed to the class name. A static flag,
 * checked under the class lock, turns repeat calls into no-ops. Any reflection failure is rethrown
 * unchecked, so a broken registration surfaces at start rather than as events that silently never
 * arrive.
 */
package com.dl.schedule.utils;

import com.blankj.utilcode.util.BusUtils;

import java.lang.reflect.Method;

/**
 * Registers every @BusUtils.Bus method with BusUtils: the calls to its private registerBus that
 * utilcodex's bus build plugin would generate from the annotations. A new @BusUtils.Bus method
 * gets its row here too.
 */
public final class BusRegistry {

    /** tag, receiver class (relative to com.dl.schedule), method, parameter type, sticky, thread mode */
    private static final String[][] BUSES = {
            {"login", "MainActivity", "checkLogin", "boolean", "false", "MAIN"},
            {"shift_change", "MainActivity", "checkShift", "", "false", "POSTING"},
            {"sound_change", "MainActivity", "checkSound", "boolean", "true", "POSTING"},
            {"cycle_schedule", "MainActivity", "checkCycle", "", "false", "POSTING"},
            {"calendar_lunar_show", "MainActivity", "checkLunar", "boolean", "false", "POSTING"},
            {"calendar_first_day", "MainActivity", "checkFirst", "boolean", "false", "POSTING"},
            {"login_wechat", "activity.LoginActivity", "checkFirst", "java.lang.String", "false", "MAIN"},
            {"bind_auth", "activity.UserCenterActivity", "getBindUserInfo", "", "false", "MAIN"},
            {"bind_wechat", "activity.UserCenterActivity", "bindWechatCode", "java.lang.String", "false", "MAIN"},
            {"unbind_wechat", "activity.UserCenterActivity", "unBindWechatCode", "java.lang.String", "false", "MAIN"},
            {"invoice_order_list", "activity.InvoiceApplyActivity", "getInvoiceOrder", "java.util.List", "true", "POSTING"},
            {"group_change", "activity.GroupManageActivity", "checkGroup", "", "false", "MAIN"},
            {"shift_change", "activity.GroupShiftLoopActivity", "checkShift", "", "false", "MAIN"},
            {"shift_change", "activity.ShiftLoopActivity", "checkShift", "", "false", "MAIN"},
            {"error_code", "activity.VIPSubscribeActivity", "listenWXPayResult", "java.lang.Integer", "false", "MAIN"},
            {"pay_alipay", "activity.VIPSubscribeActivity", "listenaliPayResult", "java.lang.String", "false", "MAIN"},
            {"wxpay_result", "activity.VipBuyActivity", "listenWXPayResult", "java.lang.Integer", "false", "POSTING"},
            {"pay_alipay", "activity.VipBuyActivity", "listenaliPayResult", "java.lang.String", "false", "POSTING"},
            {"login", "activity.group.GroupMainActivity", "checkLogin", "java.lang.Boolean", "false", "MAIN"},
            {"sound_change", "activity.group.GroupMainActivity", "checkSound", "boolean", "true", "POSTING"},
            {"group_shift_change", "activity.group.GroupMainActivity", "updateShift", "", "false", "POSTING"},
            {"group_member_change", "activity.group.GroupMainActivity", "updateMember", "", "false", "POSTING"},
            {"group_admin_change", "activity.group.GroupMainActivity", "updateAdmin", "boolean", "false", "MAIN"},
            {"select_group_change", "activity.group.GroupMainActivity", "updateSelectGroup", "com.dl.schedule.bean.GroupManageListBean", "false", "MAIN"},
            {"group_exit", "activity.group.GroupMainActivity", "exitGroup", "", "false", "MAIN"},
            {"group_cycle_change", "activity.group.GroupMainActivity", "updateSchedule", "", "false", "POSTING"},
            {"calendar_config_change", "activity.group.GroupMainActivity", "updateCalendar", "", "false", "POSTING"},
            {"get_userinfo", "activity.group.GroupMainActivity", "getUserinfo", "", "false", "POSTING"},
            {"group_change", "activity.group.GroupListActivity", "updateGroupList", "", "false", "MAIN"},
            {"group_shift_change", "activity.group.GroupCycleScheduleActivity", "checkShift", "", "false", "MAIN"},
            {"group_config_change", "activity.group.GroupScheduleSettingActivity", "getConfig", "", "false", "MAIN"},
            {"group_config_change", "activity.group.GroupShiftCreateActivity", "getConfig", "", "false", "MAIN"},
            {"group_config_change", "activity.group.GroupShiftEditActivity", "getConfig", "", "false", "MAIN"},
            {"group_shift_change", "activity.group.GroupShiftManageActivity", "updateShift", "", "false", "POSTING"},
            {"login", "activity.person.PersonalMainActivity", "checkLogin", "java.lang.Boolean", "false", "MAIN"},
            {"sound_change", "activity.person.PersonalMainActivity", "checkSound", "boolean", "true", "POSTING"},
            {"personal_shift_change", "activity.person.PersonalMainActivity", "updateShift", "", "false", "POSTING"},
            {"calendar_config_change", "activity.person.PersonalMainActivity", "updateCalendar", "", "false", "POSTING"},
            {"goto_shift_manage", "activity.person.PersonalMainActivity", "goToShiftMange", "", "false", "MAIN"},
            {"cycle_schedule", "activity.person.PersonalMainActivity", "checkCycle", "", "false", "POSTING"},
            {"get_userinfo", "activity.person.PersonalMainActivity", "getUserinfo", "", "false", "POSTING"},
            {"personal_shift_change", "activity.person.PersonalScheduleCycleActivity", "updateShift", "", "false", "MAIN"},
            {"person_config_change", "activity.person.PersonalShiftCreateActivity", "getConfig", "", "false", "MAIN"},
            {"person_config_change", "activity.person.PersonalShiftEditActivity", "getConfig", "", "false", "MAIN"},
            {"personal_shift_change", "activity.person.PersonalShiftManageActivity", "updateShift", "", "false", "MAIN"},
            {"need_change_form", "fragment.FormsFragment", "changeForms", "", "false", "POSTING"},
            {"need_change_form", "fragment.GroupFormsFragment", "changeForms", "", "false", "POSTING"},
            {"get_userinfo", "fragment.MyFragmentV2", "listenGetInfo", "", "false", "MAIN"},
            {"bind_wechat", "widget.BindTipsDialog", "bindWechatCode", "java.lang.String", "false", "MAIN"},
    };

    /**
     * Set only after the whole loop has finished; if any row throws, it stays false and a later
     * call runs the loop again from the first row.
     */
    private static boolean registered;

    /**
     * Called once at start, before any BusUtils.register.
     */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        try {
            // getDeclaredMethod can see private members, but the parameter types must match
            // registerBus exactly, otherwise NoSuchMethodException ends up in the
            // IllegalStateException below.
            Method getInstance = BusUtils.class.getDeclaredMethod("getInstance");
            Method registerBus = BusUtils.class.getDeclaredMethod("registerBus", String.class, String.class,
                    String.class, String.class, String.class, boolean.class, String.class, int.class);
            getInstance.setAccessible(true);
            registerBus.setAccessible(true);
            // getInstance is static, so invoke takes null as the receiver; the object it returns
            // is the one every registerBus call adds to.
            Object bus = getInstance.invoke(null);
            for (String[] row : BUSES) {
                // The row {"login", "MainActivity", "checkLogin", "boolean", "false", "MAIN"}
                // becomes tag login, class com.dl.schedule.MainActivity, method checkLogin,
                // parameter type boolean, parameter name arg, not sticky, thread mode MAIN and
                // priority 0. A row with an empty parameter type also gets an empty parameter
                // name. A tag can appear in several rows, like shift_change for three classes,
                // which gives that tag several receivers.
                registerBus.invoke(bus, row[0], "com.dl.schedule." + row[1], row[2], row[3],
                        row[3].isEmpty() ? "" : "arg", Boolean.parseBoolean(row[4]), row[5], 0);
            }
            registered = true;
        } catch (Exception e) {
            // Wraps every reflective failure, such as a missing method, denied access, or an
            // exception thrown inside registerBus, in one unchecked type; the cause keeps the
            // details.
            throw new IllegalStateException("BusUtils registration failed", e);
        }
    }
}
