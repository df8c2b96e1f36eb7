/*
 * Reminder lead times in minutes, from five minutes up to one week; the day values are multiples
 * of 1440 minutes per day.
 */
package com.dl.schedule.bean;

public class AdvanceTime {

    public  final static int FIVE_MINUTES   = 5;
    public  final static int FIFTH_MINUTES  = 15;
    public  final static int THIRTY_MINUTES = 30;
    public  final static int ONE_HOUR  = 60;
    public  final static int TWO_HOUR  = 120;
    public  final static int ONE_DAY   = 1440;
    public  final static int TWO_DAY   = 1440*2;
    /**
     * 1440 × 7 = 10080 minutes.
     */
    public  final static int ONE_WEEK  = 1440*7;
}
