/*
 * Gson model for the version body. parse gives null for an empty body and a null version when the
 * key is absent.
 */
package com.melritix.browser.app.e;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class VersionResponse {

    @SerializedName("version")
    public String version;

    public static VersionResponse parse(String item) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(item, VersionResponse.class);
    }
}
