package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A shift icon with its colour (Shift/GetShiftIconList).
 */
public class ShiftIconBean {

    @SerializedName("icon_id")
    private String icon_id;
    /** Icon URL (older screens). */
    @SerializedName("icon")
    private String icon;
    @SerializedName("icon_code")
    private int icon_code;
    @SerializedName("color")
    private String color;
    /** 1 marks the custom-colour tile added on the client. */
    @SerializedName("color_type")
    private int color_type;

    public String getIcon_id() {
        return icon_id;
    }

    public String getIcon() {
        return icon;
    }

    public int getIcon_code() {
        return icon_code;
    }

    public String getColor() {
        return color;
    }

    public int getColor_type() {
        return color_type;
    }

    public void setColor_type(int color_type) {
        this.color_type = color_type;
    }
}
