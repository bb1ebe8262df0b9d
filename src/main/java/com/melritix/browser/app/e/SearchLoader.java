/*
 * Runs a web search with the provider set in the constructor and posts the parsed items on the
 * default EventBus as a SearchResultHolder. Each new search cancels the previous one by tag.
 * Failed requests and non-2xx responses post nothing.
 */
package com.melritix.browser.app.e;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.melritix.browser.app.e.i.GoogleSearchProvider;
import com.melritix.browser.app.e.i.SearchProvider;
import com.melritix.browser.app.events.SearchResultHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class SearchLoader {

    private SearchProvider searchProvider;

    public SearchLoader() {
        this.searchProvider = new GoogleSearchProvider();
    }

    public void search(String query) {
        final String tag = "tagSearch";
        HttpClients.getInstance().cancelTag(tag);
        String url = searchProvider.buildUrl(query);
        HttpClients.getInstance().enqueue(url, tag, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // parseResponse returns null for a non-2xx status, so only successful searches
                // reach subscribers. The post happens on an OkHttp worker thread.
                SearchResponse searchResponse = searchProvider.parseResponse(response);
                if (searchResponse != null) {
                    SearchResultHolder holder = new SearchResultHolder();
                    holder.results = searchResponse.items;
                    EventBus.getDefault().post(holder);
                }
            }
        });
    }

}
