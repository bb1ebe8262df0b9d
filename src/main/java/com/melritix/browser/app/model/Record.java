/*
 * Holds one history entry's page data and visit time as a simple bean that RecordDao reads and
 * writes.
 */
package com.melritix.browser.app.model;

/**
 * One history entry. RecordDao stores it keyed by url, so a page visited again keeps one row
 * with the latest time.
 */
public class Record {

    private String url;
    private String title;
    private String appleTouchIcon;
    private String domain;
    private String scheme;
    /**
     * A primitive, so a Record always carries a time for RecordDao's NOT NULL TIME column; an
     * unset time is 0.
     */
    private long time;

    /**
     * Leaves url null, so RecordDao.hasKey reports false until setUrl is called.
     */
    public Record() {

    }

    /**
     * RecordDao.readEntity passes columns in this order.
     */
    public Record(String url, String title, String appleTouchIcon, String domain, String scheme,
                  long time) {
        // Copies the arguments as given; nothing is checked or derived.
        this.url = url;
        this.title = title;
        this.appleTouchIcon = appleTouchIcon;
        this.domain = domain;
        this.scheme = scheme;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppleTouchIcon() {
        return appleTouchIcon;
    }

    public void setAppleTouchIcon(String appleTouchIcon) {
        this.appleTouchIcon = appleTouchIcon;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
