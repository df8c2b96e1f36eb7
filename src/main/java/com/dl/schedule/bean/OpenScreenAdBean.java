/*
 * Settings for an ad shown at app launch, parsed from JSON: whether it is served, the image and
 * click-through addresses, and a daily cap on how often it appears.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

public class OpenScreenAdBean {
    /**
     * Stored as an int flag, so callers compare it with 1 rather than testing a boolean.
     */
    @SerializedName("is_show_ad")
    private int isShowAd;//是否投放（1投放，0未投放）
    @SerializedName("ad_img_url")
    private String adImgUrl;//广告图地址
    @SerializedName("ad_navigation_url")
    private String adNavigationUrl;//广告跳转地址
    /**
     * Reads 0 when the key is missing, as any unset int field does.
     */
    @SerializedName("max_show_times")
    private int maxShowTimes;//开屏每天最多展示次数

    public int getIsShowAd() {
        return isShowAd;
    }

    public void setIsShowAd(int isShowAd) {
        this.isShowAd = isShowAd;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdNavigationUrl() {
        return adNavigationUrl;
    }

    public void setAdNavigationUrl(String adNavigationUrl) {
        this.adNavigationUrl = adNavigationUrl;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(int maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }
}
