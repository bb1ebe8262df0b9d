package com.melritix.browser.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a web search suggestion response, filled by Gson from
 * {"displayLink", "link", "title"}.
 */
public class SearchResult {

    @SerializedName("displayLink")
    public String displayLink;

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;
}
