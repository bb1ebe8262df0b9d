/*
 * Checks what BrowserWebViewClient does with the rules. The first test serves one HTML page from a
 * MockWebServer and starts the backend from TestSupport. It waits for the browser's initialization
 * bar to hide, then checks the address rewrite and the page filtering. It then turns ad blocking
 * off through the main menu and checks that both stop. The second test puts two redirect rules
 * straight into the regex provider's cache, then calls the client's URL methods on a tab built
 * without an activity.
 */
package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceResponse;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.melritix.browser.app.model.RedirectModel;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import standin.BackendServer;

/** The downloaded rules acting on the pages a tab loads. */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebViewClientTest {

    /**
     * Both stay null unless the first test starts them, so tearDown stops only what was started.
     */
    private BackendServer backend;
    private MockWebServer pages;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (backend != null) backend.stop();
        if (pages != null) pages.shutdown();
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no bytes, then decodes the result
     * as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
    @Test
    public void theRulesActOnPagesWhileAdBlockingIsOnAndNotWhenOff() throws Exception {
        backend = TestSupport.startBackend();
        pages = new MockWebServer();
        String html = "<html><body><div class=\"ad-banner\">Buy now</div><p>Article</p>"
                + "<script src=\"/js/ads.js\"></script></body></html>";
        pages.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html));
        pages.start();
        // The page's full http URL on the local server, with its port.
        String page = pages.url("/article").toString();

        BrowserActivity browser = BrowserScreenRig.start().get();
        // Waits for the initialization progress bar to be GONE before any tab is opened.
        TestSupport.waitFor("the rules", () -> browser.findViewById(R.id.pbInitialization).getVisibility() == View.GONE);

        BrowserWebView tab = BrowserScreenRig.open(browser, "http://ads.example.com/offer");
        assertEquals("https://example.com/offer", shadowOf(tab).getLastLoadedUrl());
        // The client fetches the page itself and answers with a copy in which the ad-banner div
        // and the ads.js script are removed. The MIME type is plain "text/html", without the
        // charset.
        WebResourceResponse response = tab.getMyWebViewClient().shouldInterceptRequest(tab, BrowserScreenRig.request(page));
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html><body><p>Article</p></body></html>", read(response.getData()));

        // The enableAdBlock view is inside the shown popup, so this test alone needs the
        // ShownListPopupWindow shadow.
        BrowserScreenRig.tap(browser.findViewById(R.id.btnMenu));
        BrowserScreenRig.tap(BrowserScreenRig.popupView(R.id.enableAdBlock));
        assertFalse(App.getCurrentUser().isAdBlockEnabled());
        tab.loadUrl("http://ads.example.com/offer");
        assertEquals("http://ads.example.com/offer", shadowOf(tab).getLastLoadedUrl());
        // With blocking off, no rewrite happens and interception answers null.
        assertNull(tab.getMyWebViewClient().shouldInterceptRequest(tab, BrowserScreenRig.request(page)));
    }

    @Test
    public void aRedirectAppliesOnceAndALinkToARedirectedUrlOpensItsNewUrl() {
        RedirectModel ads = new RedirectModel();
        ads.search = "http://ads.example.com/";
        ads.replace = "https://example.com/";
        RedirectModel clean = new RedirectModel();
        clean.search = "https://news.example.org/";
        clean.replace = "https://news.example.org/?noads=1&u=";
        App.getRegexProvider().getCache().setRedirects(Arrays.asList(ads, clean));
        BrowserWebView tab = new BrowserWebView(App.getContext());
        BrowserWebViewClient client = tab.getMyWebViewClient();

        // A replacement that holds its own search text applies once, not on every load after.
        String once = client.notifyUrlLoading("https://news.example.org/story");
        assertEquals("https://news.example.org/?noads=1&u=story", once);
        assertEquals(once, client.notifyUrlLoading(once));
        assertFalse(client.shouldOverrideUrlLoading(tab, once));

        assertTrue(client.shouldOverrideUrlLoading(tab, "http://ads.example.com/x"));
        assertEquals("https://example.com/x", shadowOf(tab).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(tab, "https://example.com/x"));
    }
}
