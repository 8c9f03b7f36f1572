/*
 * Holds the values for one attendance card: four strings that CardviewAdapter shows as-is, and two
 * view IDs that the adapter looks up inside the card's update and delete containers.
 */
package com.fenneto.adapter;

public class CardviewItem {
    private String cv_date;
    private String cv_day;
    /**
     * Total and attended are kept as text, so the adapter displays them without formatting and
     * passes them on as strings.
     */
    private String cv_total;
    private String cv_attended;
    /**
     * These are view resource IDs, not indexes. They are 0 when the no-argument constructor is
     * used.
     */
    private int layout_update;
    private int layout_delete;

    /**
     * Leaves every string null and both IDs 0 until the setters run.
     */
    public CardviewItem(){}

    public CardviewItem(String cv_date, String cv_day, String cv_total, String cv_attended,int layout_update,int layout_delete) {
        this.cv_date = cv_date;
        this.cv_day = cv_day;
        this.cv_total = cv_total;
        this.cv_attended = cv_attended;
        this.layout_update = layout_update;
        this.layout_delete = layout_delete;
    }

    public int getLayout_update() {
        return layout_update;
    }

    public void setLayout_update(int layout_update) {
        this.layout_update = layout_update;
    }

    public int getLayout_delete() {
        return layout_delete;
    }

    public void setLayout_delete(int layout_delete) {
        this.layout_delete = layout_delete;
    }

    public String getCv_date() {
        return cv_date;
    }

    public void setCv_date(String cv_date) {
        this.cv_date = cv_date;
    }

    public String getCv_day() {
        return cv_day;
    }

    public void setCv_day(String cv_day) {
        this.cv_day = cv_day;
    }

    public String getCv_total() {
        return cv_total;
    }

    public void setCv_total(String cv_total) {
        this.cv_total = cv_total;
    }

    public String getCv_attended() {
        return cv_attended;
    }

    public void setCv_attended(String cv_attended) {
        this.cv_attended = cv_attended;
    }
}
