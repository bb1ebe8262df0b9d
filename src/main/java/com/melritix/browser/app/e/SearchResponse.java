/*
 * Gson model for a search body. parse maps its "items" array to SearchResult objects, and items
 * stays null when the body has no such array.
 */
package com.melritix.browser.app.e;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.melritix.browser.app.model.SearchResult;

import java.util.List;

public class SearchResponse {

    @SerializedName("items")
    List<SearchResult> items;

    public static SearchResponse parse(String item) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(item, SearchResponse.class);
    }

}
