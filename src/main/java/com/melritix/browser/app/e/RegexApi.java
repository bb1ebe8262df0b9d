/*
 * Calls the rules backend for three things: the current version string, the redirect list and a
 * binary rules file. Each fetch first cancels any earlier call with the same tag and then queues a
 * new one. Each reports through ResultCallback on an OkHttp worker thread: onSuccess with the
 * parsed value, or onError on a network failure, a non-2xx status or an unparsable body. The rules
 * response is handed to WebTaskExecutor, and saveRegexFile copies a rules body to regex.bin in the
 * cache directory.
 */
package com.melritix.browser.app.e;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.melritix.browser.app.App;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.helper.BundleStorage;
import com.melritix.browser.app.settings.SettingsPreferences;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

public class RegexApi {

    public static String baseUrl() {
        // the system property "browser.backend.url" points the app at another backend (the stand-in)
        return System.getProperty("browser.backend.url", "https://backend.example/api/v1.0");
    }

    public void fetchRedirects(final ResultCallback<RedirectsResponse> callback) {
        // A repeated call replaces the one still in flight instead of running beside it.
        HttpClients.getInstance().cancelTag("TAG_REDIRECT");
        HttpClients.getInstance().enqueue(baseUrl() + "/redirects", "TAG_REDIRECT", new
                Callback() {
            private void fail() {
                callback.onError();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // isSuccessful covers statuses 200 to 299. Any other status goes to onError
                // without the body being read.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    String body = response.body().string();
                    Log.d("YY", body);
                    try {
                        RedirectsResponse jsonElement = RedirectsResponse.parse(body);
                        // Gson reads an empty body as null
                        if (jsonElement == null) throw new JsonSyntaxException("empty body");
                        callback.onSuccess(jsonElement);
                    } catch (JsonSyntaxException e) {
                        fail();
                    }
                } else {
                    fail();
                }
            }
        });
    }

    public void fetchRegex(final ResultCallback callback) {
        HttpClients.getInstance().cancelTag("tag_regex_bin");
        // getQuery picks stage or production rules, so the URL becomes, for example, baseUrl() +
        // "/regex?stage=1" when the stage setting is on. The body is not read here: handleResponse
        // receives the open response together with this api and the callback.
        HttpClients.getInstance().enqueue(baseUrl() + "/regex" + getQuery(), "tag_regex_bin"
                , new
                        Callback() {
                            private void fail() {
                                callback.onError();
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {
                                fail();
                            }

                            @Override
                            public void onResponse(Response response) {

                                if (response.isSuccessful()) {
                                    WebTaskExecutor.getInstance().handleResponse(RegexApi.this,
                                            response, callback);
                                } else {
                                    fail();
                                }
                            }
                        });
    }

    public String getQuery() {
        return SettingsPreferences.getInstance().isStageEnv() ? "?stage=1" : "?prod=1";
    }

    /**
     * Follows the same flow as fetchRedirects, but the result is only the version string. That
     * string is null when the JSON has no "version" key.
     */
    public void fetchVersion(final ResultCallback<String> callback) {
        HttpClients.getInstance().cancelTag("tag_regex_version");
        HttpClients.getInstance().enqueue(baseUrl() + "/version", "tag_regex_version", new
                Callback() {
                    private void fail() {
                        callback.onError();
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        fail();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            Log.d("YY", body);
                            try {
                                VersionResponse jsonElement = VersionResponse.parse(body);
                                if (jsonElement == null) throw new JsonSyntaxException("empty body");
                                callback.onSuccess(jsonElement.version);
                            } catch (JsonSyntaxException e) {
                                fail();
                            }
                        } else {
                            fail();
                        }
                    }
                });
    }

    /**
     * Streams the body into regex.bin in the cache directory, replacing any earlier file, and then
     * reports onSuccess(null). writeAll drains the source in buffered chunks, so the whole file is
     * never held in memory at once.
     */
    public void saveRegexFile(Response response, ResultCallback callback) {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(
                    Okio.sink(new File(App.getContext().getCacheDir() + File.separator + "regex.bin"))
            );
            sink.writeAll(response.body().source());
            sink.close();
            // The callback learns only that the file was written. RegexCache.load reads the file
            // back from the same path.
            callback.onSuccess(null);
        } catch (IOException e) {
            // the file and the response are released on the error path too
            BundleStorage.closeQuietly(sink);
            BundleStorage.closeQuietly(response.body());
            callback.onError();
        }

    }

}
