/*
 * Start-up settings deserialised by Gson: a release flag, plus the link, title and description
 * used when sharing the app.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Start-up settings from App/InitV2.
 */
public class InitBean {

    /** Null when the key is absent. */
    @SerializedName("is_release")
    private Boolean isRelease;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_description")
    private String shareDescription;

    /**
     * Boolean rather than boolean, so an absent key can be told apart from false. Unboxing a null
     * here throws NullPointerException, so test it with Boolean.TRUE.equals.
     */
    public Boolean getIsRelease() {
        return isRelease;
    }

    /**
     * Null when the key is absent.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }
}
