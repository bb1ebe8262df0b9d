/*
 * Gson model for a JSON object whose "redirects" array holds search and replace string pairs.
 * parse gives null for an empty body and throws JsonSyntaxException for malformed JSON.
 */
package com.melritix.browser.app.e;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedirectsResponse {

    @SerializedName("redirects")
    public List<Redirect> redirects;

    public static RedirectsResponse parse(String item) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(item, RedirectsResponse.class);
    }

    public static class Redirect {
        @SerializedName("search")
        public String search;
        @SerializedName("replace")
        public String replace;
    }
}
