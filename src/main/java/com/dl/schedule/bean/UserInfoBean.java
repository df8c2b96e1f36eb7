/*
 * Gson maps the signed-in user's reply onto these fields, which are read back only through
 * getters: the session token, identity and contact data, VIP dates, the bind flags and how the
 * current login was made. Number fields declared as int read 0 when their key is missing, while
 * the two declared as Integer read null.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as returned by the login calls and Users/UserInfo.
 */
public class UserInfoBean {

    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_no")
    private String userNo;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    /** "VU" marks a visitor account. */
    @SerializedName("user_type")
    private String userType;
    @SerializedName("register_date")
    private String registerDate;
    /** Null when the key is absent; callers unbox it. */
    @SerializedName("total_days")
    private Integer totalDays;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("vip_end_date")
    private String vipEndDate;
    /** Null when the key is absent; callers unbox it. */
    @SerializedName("vip_usable_days")
    private Integer vipUsableDays;
    /** The four bind flags are 1 when bound, 0 otherwise. */
    @SerializedName("is_bind_mobile")
    private int is_bind_mobile;
    @SerializedName("is_bind_email")
    private int is_bind_email;
    @SerializedName("is_bind_wechart")
    private int is_bind_wechart;
    @SerializedName("is_bind_account_pwd")
    private int is_bind_account_pwd;
    @SerializedName("account")
    private String account;
    /** 3 account, 5 phone, 7 WeChat, 11 and 13 email. */
    @SerializedName("current_login_type")
    private int current_login_type;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    /**
     * Returns the boxed value as stored; assigning it to an int when total_days was absent throws
     * NullPointerException.
     */
    public Integer getTotalDays() {
        return totalDays;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    /**
     * As with getTotalDays, unboxing a null result throws NullPointerException.
     */
    public Integer getVipUsableDays() {
        return vipUsableDays;
    }

    /**
     * As an int, this reads 0 (not bound) both when the server sends 0 and when the key is absent;
     * the same holds for the other three bind flags.
     */
    public int getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public int getIs_bind_email() {
        return is_bind_email;
    }

    public int getIs_bind_wechart() {
        return is_bind_wechart;
    }

    public int getIs_bind_account_pwd() {
        return is_bind_account_pwd;
    }

    public String getAccount() {
        return account;
    }

    /**
     * A missing current_login_type reads 0, which matches none of the codes listed on the field.
     */
    public int getCurrent_login_type() {
        return current_login_type;
    }
}
