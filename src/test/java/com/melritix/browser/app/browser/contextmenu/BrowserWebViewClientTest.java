package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.model.RedirectModel;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import standin.BackendServer;

/** The downloaded rules acting on the pages a tab loads. */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebViewClientTest {

    private BackendServer backend;
    private MockWebServer pages;

    @Before
    public void setUp() {
        TestSupport.resetEventBus();
        App.getCurrentUser().setAdBlockEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        App.getCurrentUser().setAdBlockEnabled(true);
        if (backend != null) backend.stop();
        if (pages != null) pages.shutdown();
    }

    /** What WebView hands the client for a main-frame page. */
    private static WebResourceRequest pageRequest(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static BrowserWebView findWebView(View v) {
        if (v instanceof BrowserWebView) return (BrowserWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BrowserWebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static BrowserWebView open(BrowserActivity browser, String url) {
        TextView input = browser.findViewById(R.id.tvInput);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor("the tab", () -> findWebView(browser.getWindow().getDecorView()) != null);
        return findWebView(browser.getWindow().getDecorView());
    }

    /** Flips the main menu's ad-block switch as the user would. */
    private static void tapAdBlockSwitch(BrowserActivity browser) {
        browser.findViewById(R.id.btnMenu).performClick();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View toggle = row.findViewById(R.id.enableAdBlock);
            if (toggle != null) {
                toggle.performClick();
                return;
            }
        }
        throw new AssertionError("no ad-block switch in the menu");
    }

    @Test
    public void theRulesActOnPagesWhileAdBlockingIsOnAndNotWhenOff() throws Exception {
        backend = TestSupport.startBackend();
        pages = new MockWebServer();
        String html = "<html><body><div class=\"ad-banner\">Buy now</div><p>Article</p>"
                + "<script src=\"/js/ads.js\"></script></body></html>";
        pages.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html));
        pages.start();
        String page = pages.url("/article").toString();

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        TestSupport.waitFor("the rules", () -> browser.findViewById(R.id.pbInitialization).getVisibility() == View.GONE);

        BrowserWebView tab = open(browser, "http://ads.example.com/offer");
        assertEquals("https://example.com/offer", shadowOf(tab).getLastLoadedUrl());
        WebResourceResponse response = tab.getMyWebViewClient().shouldInterceptRequest(tab, pageRequest(page));
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html><body><p>Article</p></body></html>", read(response.getData()));

        tapAdBlockSwitch(browser);
        assertFalse(App.getCurrentUser().isAdBlockEnabled());
        tab.loadUrl("http://ads.example.com/offer");
        assertEquals("http://ads.example.com/offer", shadowOf(tab).getLastLoadedUrl());
        assertNull(tab.getMyWebViewClient().shouldInterceptRequest(tab, pageRequest(page)));
    }

    @Test
    public void aRedirectAppliesOnceAndALinkToARedirectedUrlOpensItsNewUrl() {
        RedirectModel ads = new RedirectModel();
        ads.search = "http://ads.example.com/";
        ads.replace = "https://example.com/";
        RedirectModel clean = new RedirectModel();
        clean.search = "https://news.example.org/";
        clean.replace = "https://news.example.org/?noads=1&u=";
        App.getFileHelper().getCache().setRedirects(Arrays.asList(ads, clean));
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
