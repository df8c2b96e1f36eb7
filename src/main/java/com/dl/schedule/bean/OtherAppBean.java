package com.dl.schedule.bean;

/**
 * Another app of the maker, shown in a fixed list.
 */
public class OtherAppBean {

    private int iconRes;
    private String name;
    private String desc;

    public OtherAppBean(int iconRes, String name, String desc) {
        this.iconRes = iconRes;
        this.name = name;
        this.desc = desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
