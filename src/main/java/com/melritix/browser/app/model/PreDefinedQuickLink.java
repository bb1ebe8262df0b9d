/*
 * Mutable record for a predefined quick link, stored in the PRE_DEFINED_QUICK_LINK table by
 * PreDefinedQuickLinkDao with url as the key. It offers the same url and url name accessors as
 * IQuickBookmark without declaring that interface, plus flags and an image url.
 */
package com.melritix.browser.app.model;

public class PreDefinedQuickLink {

    public String url;
    public String urlName;
    public String imageUrl;
    /**
     * Starts false for objects made with the no-argument constructor; the six-argument constructor
     * sets it explicitly.
     */
    public boolean isErrorImage = false;
    public boolean defEnabled;
    public boolean isTutorialOption;

    public PreDefinedQuickLink() {

    }

    /**
     * Parameter order is the one PreDefinedQuickLinkDao.readEntity passes, column by column.
     */
    public PreDefinedQuickLink(String url, String urlName, String imageUrl, boolean isErrorImage, boolean defEnabled
        , boolean isTutorialOption) {
        this.url = url;
        this.urlName = urlName;
        this.imageUrl = imageUrl;
        this.isErrorImage = isErrorImage;
        this.defEnabled = defEnabled;
        this.isTutorialOption = isTutorialOption;
    }

    public void setDefEnabled(boolean defEnabled) {
        this.defEnabled = defEnabled;
    }

    public void setIsErrorImage(boolean isErrorImage) {
        this.isErrorImage = isErrorImage;
    }

    public void setIsTutorialOption(boolean isTutorialOption) {
        this.isTutorialOption = isTutorialOption;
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

    public boolean getDefEnabled() {
        return defEnabled;
    }

    public boolean getIsErrorImage() {
        return isErrorImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsTutorialOption() {
        return isTutorialOption;
    }
}
