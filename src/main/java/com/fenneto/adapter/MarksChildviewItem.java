/*
 * Holds one exam card's data for MarksCardViewAdapter. The title is shown on the card and used as
 * the exam's segment in the database path. The three view IDs are looked up by the adapter inside
 * the card's marks area, delete control and update control.
 */
package com.fenneto.adapter;

public class MarksChildviewItem {
    private String title;
    private int layoutID;
    private int updateID;
    private int deleteID;

    public MarksChildviewItem() {
    }

    public MarksChildviewItem(String title, int layoutID, int updateID, int deleteID) {
        this.title = title;
        this.layoutID = layoutID;
        this.updateID = updateID;
        this.deleteID = deleteID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public int getUpdateID() {
        return updateID;
    }

    public void setUpdateID(int updateID) {
        this.updateID = updateID;
    }

    public int getDeleteID() {
        return deleteID;
    }

    public void setDeleteID(int deleteID) {
        this.deleteID = deleteID;
    }
}
