/*
 * Upgrade information deserialised by Gson: whether the update is forced, the change notes and a
 * URL.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The newest version from App/Upgrade.
 */
public class UpdateBean {

    /** 1 forces the update, 0 offers it. */
    @SerializedName("forced_upgrade")
    private int forcedUpgrade;
    @SerializedName("update_content")
    private String updateContent;
    @SerializedName("url")
    private String url;

    /**
     * A missing key reads as 0, which counts as an optional update.
     */
    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    /**
     * Null when the key is absent.
     */
    public String getUrl() {
        return url;
    }
}
