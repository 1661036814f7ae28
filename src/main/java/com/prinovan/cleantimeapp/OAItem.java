package com.prinovan.cleantimeapp;

/**
 * One row of the OA table: an anniversary's id, title and stored "year-month-day" date.
 */
public class OAItem {
    public int id;
    public String title;
    public String date;

    public OAItem(int id, String title, String date) {
        this.id = id;
        this.title = title;
        this.date = date;
    }
}
