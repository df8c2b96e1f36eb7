/*
 * String keys for in-app broadcasts; a sender and its receivers must use the same constant for a
 * change event to reach its listeners. All 27 values are distinct, so no two events share a key.
 */
package com.dl.schedule.bean;

/**
 * 广播Tag
 */
public class TAGBean {

    /**
     * The value get_userinfo differs from the constant name, so receivers should match on the
     * constant rather than on a string guessed from its name.
     */
    public static final String NEED_GET_INFO="get_userinfo";
    public static final String NEED_CHANGE_FORM="need_change_form";//需要刷新Form状态
    public static final String SELECT_GROUP_CHANGE="select_group_change";//主页Select需要刷新
    public static final String GROUP_CHANGE="group_change";//修改班组名称
    public static final String GROUP_MEMBER_CHANGE="group_member_change";//修改成员昵称角色权限变化
    public static final String GROUP_EXIT="group_exit";//退出班组
    /**
     * The value is group_cycle_change, while CYCLE_SCHEDULE below is cycle_schedule; despite the
     * similar names they are separate events.
     */
    public static final String GROUP_CYCLE_SCHEDULE="group_cycle_change";//change cycle schedule
    public static final String GROUP_SHIFT_CHANGE="group_shift_change";//change shift
    public static final String GROUP_CONFIG_CHANGE="group_config_change";
    public static final String GROUP_ADMIN_CHANGE="group_admin_change";//设置管理员

    public static final String LOGIN_WECHAT="login_wechat";//微信登录
    public static final String UNBIND_WECHAT="unbind_wechat";//解绑微信
    public static final String BIND_WECHAT="bind_wechat";//绑定微信

    /**
     * The value is just login, and receivers match it exactly.
     */
    public static final String LOGIN_STATUS="login";//判断登录成功失败

    public static final String CYCLE_SCHEDULE="cycle_schedule";//change cycle schedule

    public static final String GOTO_SHIFT_MANAGE="goto_shift_manage";//切换到班次管理

    public static final String SOUND_CHANGE="sound_change";//铃声切换

    public static final String CALENDAR_FIRST_DAY="calendar_first_day";//日历第一天修改
    public static final String CALENDAR_LUNAR_SHOW="calendar_lunar_show";//显示农历
    public static final String CALENDAR_HOLIDAY_SHOW="calendar_holiday_show";//跳过节假日
    public static final String CALENDAR_CONFIG_CHANGE="calendar_config_change";//其他配置更改

    public static final String BIND_AUTH="bind_auth";//三方登录授权信息绑定


    public static final String INVOICE_ORDER_LIST="invoice_order_list";//获取待开票订单列表

    public static final String PERSON_CONFIG_CHANGE="person_config_change";//个人配置切换

    public static final String PERSONAL_SHIFT_CHANGE="personal_shift_change";//个人班次更改

    /**
     * Each payment channel has its own key, so a receiver can tell a WeChat success from an Alipay
     * one.
     */
    public static final String PAY_WECHAT="pay_wechat";//微信支付成功
    public static final String PAY_ALIPAY="pay_alipay";//支付宝支付成功
}
