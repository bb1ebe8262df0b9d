/*
 * Checks how BrowserActivity acts on what the screens it starts send back, and on the URL a launch
 * intent carries. The opened helper taps a main-menu row, takes the intent the activity started
 * from the shadow, and checks which screen it targets. The test hands that same intent to
 * receiveResult with a made-up answer. Assertions then read the on-screen tab's last loaded URL,
 * the tab counter, the tab id, the page's settings and the tab grid's column count. The browser
 * and activity fields are assigned at the start of each test, and tearDown stops the browser.
 */
package com.melritix.browser.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.bookmarks.BookmarkActivity;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.browser.tabs.Tab;
import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.download.DownloadsActivity;
import com.melritix.browser.app.history.HistoryActivity;
import com.melritix.browser.app.settings.SettingsActivity;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What the screens the browser opens answer, acted on; a launcher shortcut's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class ScreenResultsTest {
    /**
     * Assigned by each test, since the shortcut test must start with its own intent.
     */
    private ActivityController<BrowserActivity> browser;
    private BrowserActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        BrowserScreenRig.stop(browser);
    }

    /** The screen the menu row opened, for a result. */
    private Intent opened(int menuRow, Class<?> screen) {
        // getNextStartedActivity() pops the started intent, so each call sees only the screen this
        // tap opened.
        BrowserScreenRig.menu(activity, menuRow);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // receiveResult matches the result to the request by this intent, so it must be the one
        // actually started.
        return started;
    }

    private BrowserWebView page() {
        return (BrowserWebView) BrowserScreenRig.currentTab(activity);
    }

    private String tabCount() {
        return ((TextView) activity.findViewById(R.id.tvSwitchLayoutCounter)).getText().toString();
    }

    @Test
    public void historyBookmarksAndDownloadsAnswersAreActedOn() {
        browser = BrowserScreenRig.start();
        activity = browser.get();
        // Opens a page first so the tab on screen is a BrowserWebView, which page() casts to.
        BrowserScreenRig.open(activity, "example.com");

        Intent history = opened(R.string.history, HistoryActivity.class);
        // IN_THIS_TAB loads in the current tab, so the counter stays "1". IN_NORMAL_TAB below adds
        // a tab and shows it, giving "2".
        shadowOf(activity).receiveResult(history, Activity.RESULT_OK, new Intent().putExtra("URL", "http://one.example/").putExtra("IN_THIS_TAB", true));
        assertEquals("http://one.example/", shadowOf(page()).getLastLoadedUrl());
        assertEquals("1", tabCount());
        history = opened(R.string.history, HistoryActivity.class);
        shadowOf(activity).receiveResult(history, Activity.RESULT_OK, new Intent().putExtra("URL", "http://two.example/").putExtra("IN_NORMAL_TAB", true));
        assertEquals("http://two.example/", shadowOf(page()).getLastLoadedUrl());
        assertEquals("2", tabCount());
        history = opened(R.string.history, HistoryActivity.class);
        // IN_PRIVATE_TAB loads into a tab whose id is 1.
        shadowOf(activity).receiveResult(history, Activity.RESULT_OK, new Intent().putExtra("URL", "http://three.example/").putExtra("IN_PRIVATE_TAB", true));
        assertEquals("http://three.example/", shadowOf(page()).getLastLoadedUrl());
        assertEquals(1, ((Tab) page()).getTabId());

        Intent bookmarks = opened(R.string.bookmarks, BookmarkActivity.class);
        // A bookmark answer carries no tab flag and loads into the tab on screen.
        shadowOf(activity).receiveResult(bookmarks, Activity.RESULT_OK, new Intent().putExtra("URL", "http://four.example/"));
        assertEquals("http://four.example/", shadowOf(page()).getLastLoadedUrl());

        Intent downloads = opened(R.string.downloads, DownloadsActivity.class);
        // "weburl" holds a file name, resolved against the download directory and loaded as a file
        // URI.
        shadowOf(activity).receiveResult(downloads, Activity.RESULT_OK, new Intent().putExtra("weburl", "Saved page.mht"));
        assertEquals(Uri.fromFile(new File(DownloadFiles.getDownloadDir(), "Saved page.mht")).toString(), shadowOf(page()).getLastLoadedUrl());
    }

    /** What changed in Settings applies to the open tabs when it returns. */
    @Test
    public void settingsAreAppliedToTheOpenTabsOnReturn() {
        browser = BrowserScreenRig.start();
        activity = browser.get();
        BrowserWebView page = BrowserScreenRig.open(activity, "example.com");
        // Before the change, the grid's column count follows tab size position 1.
        assertEquals(SettingsPreferences.getInstance().getTabColumns(1), TabGridMetrics.getColumnCount(true));

        Intent settings = opened(R.string.settings, SettingsActivity.class);
        // commit() writes synchronously, so the change is in place before the result arrives.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.sp_javascript), false).commit();
        SettingsPreferences.getInstance().setTabSizePos(2);
        // With TAB_SETTING_CHANGED the activity applies the stored settings: JavaScript goes off
        // on the open page and the grid takes position 2's column count.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("TAB_SETTING_CHANGED", true));

        assertFalse(page.getSettings().getJavaScriptEnabled());
        assertEquals(SettingsPreferences.getInstance().getTabColumns(2), TabGridMetrics.getColumnCount(true));
    }

    /** A shortcut on the launcher (WebTaskExecutor.createHomeShortcut) opens its page. */
    @Test
    public void aShortcutOpensItsUrl() {
        // The "urlExtra" extra in the launch intent is what start(shortcut) hands to the activity
        // on creation.
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("urlExtra", "https://six.example/");
        browser = BrowserScreenRig.start(shortcut);
        activity = browser.get();
        assertNotNull(page());
        assertEquals("https://six.example/", shadowOf(page()).getLastLoadedUrl());
    }
}
