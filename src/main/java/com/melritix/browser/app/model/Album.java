package com.melritix.browser.app.model;

import android.graphics.Bitmap;

/**
 * One saved tab. AlbumDao stores it keyed by index; -1 means the album has no row. The two bitmaps
 * are not stored in the table but in BitmapDiskCache under "fav" + index and "cover" + index.
 */
public class Album {

    public long index = -1L;
    public String title;
    public String url;
    public long time;
    public boolean isInitial;
    /**
     * Long.MAX_VALUE means the tab belongs to no group.
     */
    private long groupId = Long.MAX_VALUE;
    public double groupOrder;

    public Bitmap favicon;
    public Bitmap coverImage;

    public Album() {

    }

    /**
     * AlbumDao.readEntity passes columns in this order.
     */
    public Album(long index, String title, String url, long time, boolean isInitial, long groupId,
                 double groupOrder) {
        this.index = index;
        this.title = title;
        this.url = url;
        this.time = time;
        this.isInitial = isInitial;
        this.groupId = groupId;
        this.groupOrder = groupOrder;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(boolean isInitial) {
        this.isInitial = isInitial;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public double getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(double groupOrder) {
        this.groupOrder = groupOrder;
    }
}
