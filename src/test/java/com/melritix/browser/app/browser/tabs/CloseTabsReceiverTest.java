package com.melritix.browser.app.browser.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tab pages' close-tabs receiver lives as long as the browser screen. */
@RunWith(RobolectricTestRunner.class)
public class CloseTabsReceiverTest {

    @Test
    public void aClosedBrowserScreenLeavesNoReceiverBehind() {
        Intent closeTabs = new Intent("com.melritix.browser.CLOSE_TAB_INTENT_FILTER");
        TestSupport.reset();
        ActivityController<BrowserActivity> browser = BrowserScreenRig.start();
        // Normal, private and password pages.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(closeTabs).size());

        BrowserScreenRig.stop(browser);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(closeTabs).size());
    }
}
