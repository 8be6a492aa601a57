/*
 * Value holder for one notification. Its fields are set once in the constructor and only read
 * through getters; tel is exposed as getPhone and uts as getTimestamp.
 */
package com.alsadex.models;

/**
 * One notification from the vendor server; uts is the Unix time in seconds.
 */
public class NotificationItem {
    private String title;
    private String description;
    private String extra;
    private String tel;
    private long uts;

    public NotificationItem(String title, String description, String extra, String tel, long uts) {
        this.title = title;
        this.description = description;
        this.extra = extra;
        this.tel = tel;
        this.uts = uts;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExtra() {
        return extra;
    }

    public String getPhone() {
        return tel;
    }

    public long getTimestamp() {
        // In seconds, not milliseconds, so multiply by 1000 before building a java.util.Date.
        return uts;
    }
}
