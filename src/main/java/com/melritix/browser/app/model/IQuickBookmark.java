/*
 * Setter and getter contract for a url string and a url name string.
 */
package com.melritix.browser.app.model;

public interface IQuickBookmark {
    public void setUrlName(String value);
    public String getUrlName();
    public void setUrl(String value);
    public String getUrl();
}
