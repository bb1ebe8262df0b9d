/*
 * Wraps a list of search results, null until assigned.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.model.SearchResult;

import java.util.List;

public class SearchResultHolder {
    public List<SearchResult> results;
}
