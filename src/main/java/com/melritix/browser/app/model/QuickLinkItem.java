/*
 * Mutable record for a quick link that implements IQuickBookmark's url and name accessors and is
 * persisted field for field by QuickLinkItemDao. Besides the link text it carries an image url,
 * two int type codes, a double weight, an isAlive flag and a lastUpdated long. The nine-argument
 * constructor takes its parameters in the order QuickLinkItemDao.readEntity passes them.
 */
package com.melritix.browser.app.model;

public class QuickLinkItem implements IQuickBookmark{

    /**
     * Default weight for objects made with the no-argument constructor; the nine-argument
     * constructor and setWeight replace it.
     */
    public static final double NON_INITED = 3.287473443E07;

    /**
     * Int codes 1 to 4 for the type field; nothing here checks that type holds one of them.
     */
    public static final int TYPE_MORE_APPS = 1;
    public static final int TYPE_LINKS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_PREDEFINED = 4;

    public String url;
    public String urlName;
    public String imageUrl;
    public boolean isErrorImage = false;
    public int type;
    /**
     * isAlive and lastUpdated have no initializers, so they start as false and 0 unless set.
     */
    public boolean isAlive;
    public int predefinedType;
    public double weight = NON_INITED;
    public long lastUpdated;

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public QuickLinkItem() {

    }

    /**
     * Parameter order differs from the field order: type, predefinedType and weight come before
     * isAlive, so positional callers must follow this order, not the declarations.
     */
    public QuickLinkItem(String url, String urlName, String imageUrl, boolean isErrorImage,
                         int type, int predefinedType, double weight, boolean isAlive, long lastUpdated) {
        this.url = url;
        this.urlName = urlName;
        this.imageUrl = imageUrl;
        this.isErrorImage = isErrorImage;
        this.type = type;
        this.predefinedType = predefinedType;
        this.weight = weight;
        this.isAlive = isAlive;
        this.lastUpdated = lastUpdated;
    }

    public void setIsErrorImage(boolean isErrorImage) {
        this.isErrorImage = isErrorImage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPredefinedType(int predefinedType) {
        this.predefinedType = predefinedType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrlName(String value) {
        urlName = value;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getUrl() {
        return url;
    }

    public boolean getIsErrorImage() {
        return isErrorImage;
    }

    public int getType() {
        return type;
    }

    public int getPredefinedType() {
        return predefinedType;
    }

    public String getImageUrl() {
        return imageUrl;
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
