/*
 * Builds Custom Search API request URLs and turns successful JSON responses into SearchResponse.
 */
package com.melritix.browser.app.e.i;

import android.util.Log;

import com.squareup.okhttp.Response;
import com.melritix.browser.app.e.SearchResponse;

import java.io.IOException;

public class GoogleSearchProvider implements SearchProvider {

    @Override
    public String buildUrl(String query) {
        // The query is percent-encoded before it replaces {SEARCH_FIELD}, so spaces or "&" cannot
        // break the URL; for example "a b&c" becomes q=a%20b%26c. The fields parameter limits each
        // item to displayLink, title and link.
        return ("https://www.googleapis.com/customsearch/v1?key={API_KEY}&cx={CX}&q="
                + "{SEARCH_FIELD}&fields=items/displayLink,items/title,items/link")
                .replace("{API_KEY}", "App.getInitLibHelper().getAPI_KEY_GOOGLE_SEARCH()")
                .replace("{CX}", "YOUR_SEARCH_ENGINE_ID" )
                .replace("{SEARCH_FIELD}", android.net.Uri.encode(query))
                // the system property "browser.search.url" points the requests at another host (the stand-in)
                .replace("https://www.googleapis.com", System.getProperty("browser.search.url", "https://www.googleapis.com"));
    }

    @Override
    public SearchResponse parseResponse(Response response) throws IOException {
        // A non-2xx status gives null rather than an exception, but a malformed body still throws
        // from SearchResponse.parse.
        if (response.isSuccessful()) {
            String body = response.body().string();
            Log.d("YY", body);
            return SearchResponse.parse(body);
        }
        return null;
    }
}
