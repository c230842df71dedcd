/*
 * A mutable holder for one notification: its id, title, description and a single date-time string.
 * The constructor fills all four, and the getters and setters pass values through unchanged, so
 * null or empty strings stay as given.
 */
package com.pririmex.model;

public class NotificationHolder {

    private String notify_id;
    private String notify_title;
    private String notify_desc;
    /**
     * Date and time are one combined string here, and its format is whatever the source supplied.
     */
    private String notify_date_time;

    public NotificationHolder(String notify_id, String notify_title, String notify_desc, String notify_date_time) {
        this.notify_id = notify_id;
        this.notify_title = notify_title;
        this.notify_desc = notify_desc;
        this.notify_date_time = notify_date_time;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getNotify_title() {
        return notify_title;
    }

    public void setNotify_title(String notify_title) {
        this.notify_title = notify_title;
    }

    public String getNotify_desc() {
        return notify_desc;
    }

    public void setNotify_desc(String notify_desc) {
        this.notify_desc = notify_desc;
    }

    public String getNotify_date_time() {
        return notify_date_time;
    }

    public void setNotify_date_time(String notify_date_time) {
        this.notify_date_time = notify_date_time;
    }
}
