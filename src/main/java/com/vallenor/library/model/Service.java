package com.vallenor.library.model;

/**
 * One service time of a church, e.g. title "Morning worship", day "Sunday", start "9:00 AM".
 */
public class Service {

    private final String title;
    private final String day;
    private final String start;

    /**
     * Display strings stored as given; day and start are never parsed into dates or times.
     */
    public Service(String title, String day, String start) {
        this.title = title;
        this.day = day;
        this.start = start;
    }

    public String getDay() {
        return day;
    }

    public String getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }
}
