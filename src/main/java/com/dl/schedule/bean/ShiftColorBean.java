/*
 * One colour string deserialised by Gson and read through a single getter.
 */
package com.dl.schedule.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A shift background colour.
 */
public class ShiftColorBean {

    /** "#RRGGBB". */
    @SerializedName("color")
    private String color;

    /**
     * android.graphics.Color.parseColor turns this into an int and throws IllegalArgumentException
     * on a malformed value.
     */
    public String getColor() {
        return color;
    }
}
