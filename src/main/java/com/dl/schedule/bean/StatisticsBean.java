package com.dl.schedule.bean;

/**
 * One shift's share of a month, for the statistics list.
 */
public class StatisticsBean {

    private String title;
    /** Share of the month, 0 to 1. */
    private double percent;
    /** "#RRGGBB". */
    private String color;
    private int days;

    public StatisticsBean(String title, double percent, String color, int days) {
        this.title = title;
        this.percent = percent;
        this.color = color;
        this.days = days;
    }

    public String getTitle() {
        return title;
    }

    public double getPercent() {
        return percent;
    }

    public String getColor() {
        return color;
    }

    public int getDays() {
        return days;
    }
}
