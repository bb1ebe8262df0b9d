/*
 * Holds one lazily created pair of OkHttp clients that share a connection pool and a cookie
 * handler, so both clients send and store the same WebView cookies. Callers queue GET requests
 * through enqueue with a tag, and they cancel earlier work by that tag. client follows redirects,
 * while noRedirectClient hands 3xx responses back unchanged. Before a request CookieBridge reads
 * the Android CookieManager, and after a response it writes back the Set-Cookie headers, so pages
 * in the WebView and these requests share one cookie store.
 */
package com.melritix.browser.app.e;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.melritix.browser.app.App;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClients {

    public OkHttpClient client;
    public OkHttpClient noRedirectClient;

    private static HttpClients instance;

    private HttpClients() {
        initClients();
    }

    /**
     * Synchronized so that two threads asking for the first time cannot build two instances with
     * separate pools.
     */
    public static synchronized HttpClients getInstance() {
        if (instance == null) {
            instance = new HttpClients();
        }
        return instance;
    }

    /**
     * Cancels the calls on client whose tag equals tag; calls made on noRedirectClient are not
     * affected.
     */
    public void cancelTag(String tag) {
        client.cancel(tag);
    }

    /**
     * Request.Builder defaults to GET. The call runs on OkHttp's dispatcher threads, so callback
     * runs off the calling thread.
     */
    public void enqueue(String url, String tagName, Callback callback) {
        Request request = new Request
                .Builder()
                .tag(tagName)
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public void initClients() {

    	// Keeps at most 10 idle connections, each for up to 5 * 60 * 1000 = 300000 ms, that is
    	// five minutes.
    	ConnectionPool connectionPool = new ConnectionPool(10, 5 * 60 * 1000);
        CookieBridge cookieBridge = new CookieBridge();

        client = new OkHttpClient();
        client.setConnectionPool(connectionPool);
        client.setCookieHandler(cookieBridge);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);

        noRedirectClient = new OkHttpClient();
        noRedirectClient.setConnectionPool(connectionPool);
        noRedirectClient.setCookieHandler(cookieBridge);
        // Both redirect switches are off, so a 3xx response, including one that moves between http
        // and https, reaches the caller with its Location header instead of being followed.
        noRedirectClient.setFollowRedirects(false);
        noRedirectClient.setFollowSslRedirects(false);
        noRedirectClient.setWriteTimeout(10, TimeUnit.SECONDS);
        noRedirectClient.setConnectTimeout(5, TimeUnit.SECONDS);
        noRedirectClient.setReadTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Adapter for use {@link android.webkit.CookieManager} in OkHttpClient
     */
    public static class CookieBridge extends CookieHandler {

        @SuppressWarnings("deprecation")
        private static final CookieSyncManager syncManager = CookieSyncManager
                .createInstance(App.getContext());
        private android.webkit.CookieManager cookieManager = android.webkit.CookieManager
                .getInstance();

        @Override
        public Map<String, List<String>> get(URI uri,
                                             Map<String, List<String>> requestHeaders) {
            // Pending WebView cookie writes are pushed to storage first. flush exists from
            // Lollipop on, and older releases use the deprecated sync manager instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                syncManager.sync();
            }

            String url = uri.toString();

            String cookie = cookieManager.getCookie(url);

            // A URL with no stored cookie still gets a Cookie entry, with an empty value.
            if (cookie == null) {
                cookie = "";
            }

            Map<String, List<String>> headers = new HashMap<>();
            headers.put("Cookie", Arrays.asList(cookie));
            return headers;
        }

        @Override
        public void put(URI uri, Map<String, List<String>> responseHeaders) {
            String url = uri.toString();

            // Only Set-Cookie and Set-Cookie2 headers, in any letter case, are stored. Each value
            // is set under the request URL, so the cookie manager applies its own domain and path
            // rules.
            for (String headerKey : responseHeaders.keySet()) {
                if (headerKey.equalsIgnoreCase("Set-Cookie")
                        || headerKey.equalsIgnoreCase("Set-Cookie2")) {
                    for (String cookieVal : responseHeaders.get(headerKey)) {
                        cookieManager.setCookie(url, cookieVal);
                    }
                }
            }
        }
    }

}
