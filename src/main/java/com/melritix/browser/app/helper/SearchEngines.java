/*
 * Maps search engine ids to icon drawables and guesses an id from a URL prefix; detectEngineId
 * only ever returns 10001 to 10003 or -1.
 */
package com.melritix.browser.app.helper;

import com.mobile.web.browser.R;

public class SearchEngines {

    /**
     * Unknown ids, including the -1 from detectEngineId, give 0, meaning no drawable.
     */
    public static int getEngineIcon(int engineId) {
        switch (engineId) {
            case 9999:
                return R.drawable.more_apps;
            case 10000:
                return R.drawable.ic_add_black_36dp;
            case 10001:
                return R.drawable.ic_google_icon_small;
            case 10002:
                return R.drawable.ic_bing;
            case 10003:
                return R.drawable.ic_youtube_icon;
            case 10004:
                return R.drawable.ic_facebook_icon;
            case 10005:
                return R.drawable.ic_twitter_icon;
            case 10006:
                return R.drawable.ic_instagram_icon;
            default:
                return 0;
        }
    }

    public static int detectEngineId(String url) {
        if (url.startsWith("https://google.com") || url.startsWith("https://www.google.com")) {
            return 10001;
        } else if (url.startsWith("https://bing.com/") || url.startsWith("https://www.bing.com/")) {
            return 10002;
        } else if (url.startsWith("https://youtube.com/") || url.startsWith("https://m.youtube.com/") ||
            url.startsWith("https://www.youtube.com/")) {
            return 10003;
        } else {
            return -1;
        }
    }
}
