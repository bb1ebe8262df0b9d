/*
 * Plain holder for one bookmark row. Every field except id is public and can also be reached
 * through getters and setters that store values unchanged, with no checks. BookmarkDao builds
 * instances with the nine-argument constructor and reads them back through the getters.
 */
package com.melritix.browser.app.model;

/**
 * A bookmark. BookmarkDao stores it under a generated row id; rows are soft-deleted through
 * isAlive. The type values are the ones QuickLinkItem uses (3 plain link, 4 search engine link).
 */
public class Bookmark implements IQuickBookmark {

    /**
     * Null until the bookmark is stored; BookmarkDao then sets it to the row id SQLite generated.
     * A non-null id makes BookmarkDao treat the object as an existing row.
     */
    private Long id;
    public String url;
    public String urlName;
    public String imageUrl;
    public int type;
    public int predefinedType;
    public double weight;
    public boolean isAlive;
    public long lastUpdated;

    /**
     * Leaves id and the text fields null, the numbers 0 and isAlive false, so BookmarkDao would
     * insert it as a new row.
     */
    public Bookmark() {

    }

    /**
     * BookmarkDao.readEntity passes columns in this order.
     */
    public Bookmark(Long id, String url, String urlName, String imageUrl, int type,
                    int predefinedType, double weight, boolean isAlive, long lastUpdated) {
        this.id = id;
        this.url = url;
        this.urlName = urlName;
        this.imageUrl = imageUrl;
        this.type = type;
        this.predefinedType = predefinedType;
        this.weight = weight;
        this.isAlive = isAlive;
        this.lastUpdated = lastUpdated;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setting a non-null id makes BookmarkDao's key checks treat the object as that existing row
     * rather than a new one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrlName(String value) {
        urlName = value;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(int predefinedType) {
        this.predefinedType = predefinedType;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public boolean getIsAlive() {
        return isAlive;
    }

    public void setIsAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
