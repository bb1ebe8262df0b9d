/*
 * Drives find-on-page and the navigation bar's back and forward buttons on a started
 * BrowserActivity. Find-on-page is checked through the WebView provider calls that
 * recordEngineCalls logs as "method arg1 arg2" strings, and through the FindListener the page
 * registered. Navigation uses ShadowWebView's history: entries are pushed, and a progress of 100
 * makes the activity refresh the buttons' enabled state. Both tests share a browser started in
 * setUp and stopped in tearDown.
 */
package com.melritix.browser.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.mobile.web.browser.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Find on page (query, next / previous, the counter, close); the navigation bar's back and forward. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class FindAndNavigationTest {
    /**
     * Started fresh in setUp for every test.
     */
    private ActivityController<BrowserActivity> browser;

    @Before
    public void setUp() {
        TestSupport.reset();
        browser = BrowserScreenRig.start();
    }

    @After
    public void tearDown() {
        BrowserScreenRig.stop(browser);
    }

    @Test
    public void findOnPageSearchesStepsCountsAndCloses() {
        BrowserActivity activity = browser.get();
        BrowserWebView page = BrowserScreenRig.open(activity, "example.com");
        // Installed after the page opens, so the list holds only calls made from here on.
        List<String> engine = BrowserScreenRig.recordEngineCalls(page);
        // The menu row is tapped in a shown popup, which needs the ShownListPopupWindow shadow
        // named in @Config.
        BrowserScreenRig.menu(activity, R.string.find_in_page);
        View bar = activity.findViewById(R.id.vgFindBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        ((EditText) activity.findViewById(R.id.etFind)).setText("fox");
        // Setting the text alone starts the search; no submit is needed.
        assertTrue(engine.contains("findAllAsync fox"));
        // Read by reflection and called as the engine would answer: match ordinal 0 of 3, counting
        // done. The counter shows ordinal + 1, so 0 becomes "1 of 3".
        WebView.FindListener answer = ReflectionHelpers.getField(page, "mFindListener");
        answer.onFindResultReceived(0, 3, true);
        TextView counter = activity.findViewById(R.id.tvFoundCounter);
        assertEquals("1 of 3", counter.getText().toString());

        BrowserScreenRig.tap(activity.findViewById(R.id.btnDown));
        BrowserScreenRig.tap(activity.findViewById(R.id.btnUp));
        // Down then Up give findNext(true) then findNext(false), the last two recorded calls.
        assertEquals("findNext true", engine.get(engine.size() - 2));
        assertEquals("findNext false", engine.get(engine.size() - 1));

        // The find bar's back button hides the bar, clears the matches and empties the query.
        BrowserScreenRig.tap(activity.findViewById(R.id.btnBack));
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(engine.contains("clearMatches"));
        assertEquals("", ((EditText) activity.findViewById(R.id.etFind)).getText().toString());
    }

    /** On a tablet the navigation bar is always there. */
    @Config(qualifiers = "sw600dp")
    @Test
    public void theNavigationBarGoesBackAndForward() {
        // Runs under sw600dp, where the navigation bar is shown.
        BrowserActivity activity = browser.get();
        BrowserWebView page = BrowserScreenRig.open(activity, "example.com");
        ShadowWebView engine = shadowOf(page);
        // Two entries leave the current index at the second one: something to go back to, nothing
        // forward.
        engine.pushEntryToHistory("http://example.com");
        engine.pushEntryToHistory("http://example.com/next");
        // The button states are refreshed on a progress report, so each history change is followed
        // by one.
        engine.getWebChromeClient().onProgressChanged(page, 100);
        View back = activity.findViewById(R.id.btnNavigationBack);
        View forward = activity.findViewById(R.id.btnNavigationForward);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNavigation).getVisibility());
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        BrowserScreenRig.tap(back);
        engine.getWebChromeClient().onProgressChanged(page, 100);
        // The shadow counts goBack calls and moves its index, so back becomes disabled and forward
        // enabled.
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());

        BrowserScreenRig.tap(forward);
        assertEquals(1, engine.getGoForwardInvocations());
    }
}
