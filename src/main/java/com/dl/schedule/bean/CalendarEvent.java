package com.dl.schedule.bean;

/**
 * A schedule entry as an event of the system calendar (see CalendarProviderManager).
 */
public class CalendarEvent {

    private String title;
    private String description;
    /** Not set by the app; stays null. */
    private String eventLocation;
    /** Start, epoch milliseconds. */
    private long start;
    /** End, epoch milliseconds. */
    private long end;
    /** Reminder minutes before the start; -1 for none. */
    private int advanceTime;
    /** The schedule entry the event mirrors. */
    private String schedule_id;
    /** Month of the start, yyyy-MM. */
    private String yearMonth;

    public CalendarEvent(String title, String description, long start, long end, int advanceTime, String schedule_id, String yearMonth) {
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.schedule_id = schedule_id;
        this.yearMonth = yearMonth;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getYearMonth() {
        return yearMonth;
    }
}
