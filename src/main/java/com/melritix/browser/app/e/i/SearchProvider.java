/*
 * Lets SearchLoader build a URL for a query and turn the response into a SearchResponse without
 * knowing which service it uses.
 */
package com.melritix.browser.app.e.i;

import com.squareup.okhttp.Response;
import com.melritix.browser.app.e.SearchResponse;

import java.io.IOException;

public interface SearchProvider {

    String buildUrl(String query);

    SearchResponse parseResponse(Response response) throws IOException;

}
