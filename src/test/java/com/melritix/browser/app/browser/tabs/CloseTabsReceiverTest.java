/*
 * Runs the browser screen under Robolectric and checks the close-tabs broadcast from both sides:
 * how many receivers are registered for its action while the screen runs and after it stops, and
 * the tab counts per type before and after the broadcast. Each test resets shared state through
 * TestSupport first and stops the screen at the end, because the counts are read from the shared
 * TabRegistry.getInstance().
 */
package com.melritix.browser.app.browser.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.mobile.web.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tab pages' close-tabs receiver: it lives as long as the browser screen and closes every open tab of the type it is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class CloseTabsReceiverTest {

    @Test
    public void aClosedBrowserScreenLeavesNoReceiverBehind() {
        Intent closeTabs = new Intent("com.melritix.browser.CLOSE_TAB_INTENT_FILTER");
        TestSupport.reset();
        ActivityController<BrowserActivity> browser = BrowserScreenRig.start();
        // Normal, private and password pages.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(closeTabs).size());

        BrowserScreenRig.stop(browser);
        // Zero after stopping shows that all three registrations are undone together.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(closeTabs).size());
    }

    @Test
    public void theBroadcastClosesTabsOpenedSinceTheGridWasLastShown() {
        TestSupport.reset();
        ActivityController<BrowserActivity> browser = BrowserScreenRig.start();
        BrowserActivity activity = browser.get();
        BrowserScreenRig.menu(activity, R.string.new_private_tab);
        BrowserScreenRig.menu(activity, R.string.new_private_tab);
        // Two private-tab menu picks give a count of 2 for type 1, so type 1 is the type they add
        // to.
        assertEquals("2", TabRegistry.getInstance().getTabCountText(1));

        activity.sendBroadcast(new Intent("com.melritix.browser.CLOSE_TAB_INTENT_FILTER").putExtra("TAB_TYPE", 1));
        // The broadcast is delivered through the main looper, so idling runs it before the counts
        // are read.
        TestSupport.idle();
        assertEquals("0", TabRegistry.getInstance().getTabCountText(1));
        // The type 0 tab the screen started with stays, so only tabs of the type in the TAB_TYPE
        // extra are closed.
        assertEquals("1", TabRegistry.getInstance().getTabCountText(0));
        BrowserScreenRig.stop(browser);
    }
}
