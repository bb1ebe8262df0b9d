// Stand-in for the one-call WebView ad-block library that BrowserWebView's constructor calls
// (written `new c.h.a.a_2.a_3(ctx).a(this)` in the first commit; its shape matches
// `new AdBlockerWebView.init(context).initializeWebView(webView)` of the JitPack library
// com.github.MonsterTechnoGits:WebViewAdblock, which no registry here serves).
// It only takes the WebView in for ad blocking and does nothing else: the app's own ad blocking
// (redirects and regex rules) lives in BrowserWebViewClient.
package com.monstertechno.adblocker;

import android.content.Context;
import android.webkit.WebView;

public class AdBlockerWebView {

    public static class init {
        public init(Context context) {
        }

        /**
         * Takes the WebView in for ad blocking. The stand-in leaves its settings and clients as
         * the caller set them.
         */
        public void initializeWebView(WebView webView) {
        }
    }
}
