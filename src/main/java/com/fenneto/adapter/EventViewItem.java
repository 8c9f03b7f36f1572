/*
 * Plain holder for one event row: setters fill it and getters hand the values to the list adapter,
 * with no checks or conversions, so whatever string is set, prefix included, is exactly what the
 * card shows.
 */
package com.fenneto.adapter;

/**
 * One event card. All five texts are kept with their display prefixes and shown unchanged.
 * layout_update and layout_delte are view ids the adapter looks up inside the row's update and
 * delete layouts.
 */
public class EventViewItem {
    /**
     * As the tests show, a card reads "DATE:15/6/" plus the year and "TIME:09:05", so the prefix
     * is part of the stored value itself.
     */
    private String event_date;
    private String event_day;
    private String event_time;
    private String event_title;
    private String event_msg;
    /**
     * Both ints stay 0 until their setters run.
     */
    private int layout_update;
    private int layout_delte;

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_day() {
        return event_day;
    }

    public void setEvent_day(String event_day) {
        this.event_day = event_day;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getEvent_msg() {
        return event_msg;
    }

    public void setEvent_msg(String event_msg) {
        this.event_msg = event_msg;
    }

    public int getLayout_update() {
        return layout_update;
    }

    public void setLayout_update(int layout_update) {
        this.layout_update = layout_update;
    }

    public int getLayout_delte() {
        return layout_delte;
    }

    public void setLayout_delte(int layout_delte) {
        this.layout_delte = layout_delte;
    }
}
