/*
 * Drives the history screen under Robolectric against a local MockWebServer, checking paging by
 * date, search marking, the row menu and clearing all. Each test seeds records through
 * RecordRepository with fixed times and builds HistoryActivity. It then waits with idle() or
 * TestSupport.waitFor for background work before reading rows from the RecyclerView. The
 * dispatcher records every requested path in paths, so a test can check which addresses the screen
 * fetched. setUp must run before server.url is used, and tearDown shuts the server down.
 */
package com.melritix.browser.app.history;

import static com.melritix.browser.app.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.events.QuickLinkItemHolder;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.model.QuickLinkItem;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * One day in milliseconds, 86,400,000; the final 1000L makes the last multiplication long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Fixed time base for every record, so dates in the list can be compared with
     * MiscHelper.formatDate of the same value instead of a hard-coded string.
     */
    private static final long NOON = 1_709_380_800_000L; // 2024-03-02 12:00 UTC

    /**
     * Created and started in setUp and shut down in tearDown, so each test gets its own server and
     * port.
     */
    private MockWebServer server;
    /**
     * Every request path in arrival order; copy-on-write because the dispatcher adds from the
     * server's threads while the test thread reads it.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    /** Takes the QuickLinkItemHolder events as BrowserActivity's grid would. */
    public static class QuickLinkEvents {
        /**
         * Written from whatever thread posts the event and polled by waitFor on the test thread,
         * hence the copy-on-write list.
         */
        final List<QuickLinkItem> items = new CopyOnWriteArrayList<>();

        /**
         * EventBus finds subscribers through this annotation and needs the method public; with the
         * default thread mode it runs on the posting thread.
         */
        @Subscribe
        public void onEvent(QuickLinkItemHolder holder) {
            items.add(holder.item);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the server is built, so each test starts from the state TestSupport.reset
        // leaves.
        TestSupport.reset();
        server = new MockWebServer();
        // Answers by path rather than from a queue of canned responses, so any number of requests
        // in any order gets a reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // startsWith also matches /page with a query; the page has a title and a relative
                // apple-touch-icon href, which the quick-link test expects resolved to
                // server.url("/touch.png").
                if (request.getPath().startsWith("/page")) {
                    return new MockResponse().setBody("<html><head><title>A Local Page</title>"
                            + "<link rel=\"apple-touch-icon\" href=\"/touch.png\"></head><body>hi</body></html>");
                }
                // Exact match only: a body with no title element, used to check that the address
                // is used as the link's name.
                if (request.getPath().equals("/untitled")) return new MockResponse().setBody("<html><body>hi</body></html>");
                // Everything else, /favicon.ico included, gets 404, but its path was already
                // recorded above.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * idle or scroll to it first.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsRecentRecordsByDatePagesSearchesAndOpensInThisTab() {
        // 20 records on March 2 (the newest without a title), 5 on March 1
        for (int i = 0; i < 25; i++) {
            // Records 0..19 are one minute apart below NOON (i=19 gives NOON - 1,140,000 ms);
            // records 20..24 sit a day earlier, e.g. i=20 gives NOON - DAY - 1,200,000.
            long time = i < 20 ? NOON - i * 60_000L : NOON - DAY - i * 60_000L;
            // Only record 0 gets a null title, which is what the empty-title check below reads.
            RecordRepository.createRecord("http://127.0.0.1:9/page" + i, i == 0 ? null : "Page " + i, null, time);
        }
        // setup() takes the activity through create, start, resume and visible before the first
        // page is read.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = activity.rvHistory;
        idle();
        // footer, date header, 20 rows
        assertEquals(22, rv.getAdapter().getItemCount());
        // Record rows start at position 2, after the two other items, so row 2 is record 0 and row
        // 3 is record 1.
        assertEquals(MiscHelper.formatDate(NOON), ((TextView) row(rv, 1).findViewById(R.id.tvDate)).getText().toString());
        // Record 0 was stored with a null title; its row shows an empty string.
        assertEquals("", ((TextView) row(rv, 2).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Page 1", ((TextView) row(rv, 3).findViewById(R.id.tvTitle)).getText().toString());

        // Scrolling far past the end asks for the next page; its 5 older records and their own
        // date header take the count from 22 to 28.
        rv.scrollBy(0, 100_000);
        // Polled because the next page is read off the main thread.
        TestSupport.waitFor("second page", () -> rv.getAdapter().getItemCount() == 28);
        // Position 22 is the first item after the first page, the older day's header; it must be
        // laid out before row() can find it.
        rv.scrollToPosition(22);
        idle();
        assertEquals(MiscHelper.formatDate(NOON - DAY), ((TextView) row(rv, 22).findViewById(R.id.tvDate)).getText().toString());

        activity.tvInput.setText("page 2");
        // The count below is 9: the footer, two date headers, Page 2, and Page 20 to Page 24, so
        // the match ignores case.
        idle();
        // Page 2 and Page 20..24 under their two dates
        assertEquals(9, rv.getAdapter().getItemCount());
        CharSequence title = ((TextView) row(rv, 2).findViewById(R.id.tvTitle)).getText();
        assertEquals("Page 2", title.toString());
        // A Spanned title shows the matched text carries markup, not just the plain string.
        assertTrue(title instanceof Spanned);

        // A click does not open anything here; the activity finishes with a result intent holding
        // the URL and IN_THIS_TAB.
        row(rv, 2).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:9/page2", result.getStringExtra("URL"));
        assertTrue(result.getBooleanExtra("IN_THIS_TAB", false));
    }

    @Test
    public void clearingAllWhileTheNextPageLoadsLeavesTheListEmpty() throws Exception {
        // 21 records one second apart: one more than the 20 the first page holds, so the second
        // page has exactly one record to add.
        for (int i = 0; i < 21; i++) RecordRepository.createRecord("http://127.0.0.1:9/p" + i, "P" + i, null, NOON - i * 1000L);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = activity.rvHistory;
        idle();
        rv.scrollBy(0, 100_000);
        // the second page is read; the list takes it only once the main thread runs again
        DbExecutor.getInstance().submitWithCallback(() -> { }, () -> { }).get();
        // Clear-all is pressed while the late page is still undelivered; after confirm, that page
        // must not bring rows back, so the count is 0.
        activity.ivDelete.performClick();
        TestSupport.confirm();
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void rowMenuCopiesRemovesAndOpensInANewOrPrivateTab() {
        // Three records one second apart, newest first, so rows 2, 3 and 4 are A, B and C.
        RecordRepository.createRecord("http://127.0.0.1:9/a", "A", null, NOON);
        RecordRepository.createRecord("http://127.0.0.1:9/b", "B", null, NOON - 1000);
        RecordRepository.createRecord("http://127.0.0.1:9/c", "C", null, NOON - 2000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = activity.rvHistory;
        idle();

        // A long click opens the row menu; chooseOption picks an entry by its string resource.
        row(rv, 2).performLongClick();
        TestSupport.chooseOption(R.string.copy_address);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(rv, 3).performLongClick();
        TestSupport.chooseOption(R.string.remove_from_history);
        // Removing B leaves the footer, the header, A and C, and deletes its record from the store
        // as well.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertNull(RecordRepository.findRecordByUrl("http://127.0.0.1:9/b"));

        // After the removal, row 3 is C.
        row(rv, 3).performLongClick();
        TestSupport.chooseOption(R.string.open_new_tab_menu);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:9/c", result.getStringExtra("URL"));
        assertTrue(result.getBooleanExtra("IN_NORMAL_TAB", false));

        // A fresh activity, with no result set yet, for the private-tab case; its row 2 is A
        // again.
        HistoryActivity second = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        row(second.rvHistory, 2).performLongClick();
        TestSupport.chooseOption(R.string.open_new_private_tab_menu);
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(shadowOf(second).getResultIntent().getBooleanExtra("IN_PRIVATE_TAB", false));
    }

    @Test
    public void rowMenuAddsToQuickLinksAndHomeScreenAndTrashClearsAll() {
        QuickLinkEvents events = new QuickLinkEvents();
        EventBus.getDefault().register(events);
        // The URL points at the local server so the title and touch icon can be fetched from the
        // /page response.
        String url = server.url("/page").toString();
        // The stored title "Local" differs from the page's own, so the name asserted below must
        // come from the fetched page.
        RecordRepository.createRecord(url, "Local", null, NOON);
        RecordRepository.createRecord("http://127.0.0.1:9/z", "Z", null, NOON - 1000);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = activity.rvHistory;
        idle();

        // no quick link yet
        row(rv, 2).performLongClick();
        TestSupport.chooseOption(R.string.add_to_quicklinks);
        // The link is saved in the background, so the test polls until the subscriber has seen the
        // event.
        TestSupport.waitFor("quick link event", () -> events.items.size() == 1);
        QuickLinkItem link = QuickLinkRepository.findByUrl(url);
        assertEquals("A Local Page", link.getUrlName());
        assertEquals(server.url("/touch.png").toString(), link.getImageUrl());
        // The event carries the same URL that was stored.
        assertEquals(link.getUrl(), events.items.get(0).getUrl());

        row(rv, 2).performLongClick();
        TestSupport.chooseOption(R.string.add_to_homescreen);
        // The shortcut is sent as a broadcast, which the application shadow records; the test
        // polls until one appears.
        TestSupport.waitFor("shortcut broadcast", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("A Local Page", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's target intent carries the page URL under urlExtra.
        assertEquals(url, target.getStringExtra("urlExtra"));
        // the row and the shortcut asked the page's host for its favicon
        assertTrue(paths.contains("/favicon.ico"));

        activity.ivDelete.performClick();
        TestSupport.confirm();
        // Clear-all empties both the list and the stored records.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(RecordRepository.getRecentRecords(10).isEmpty());
        // The default EventBus is a single shared instance, so the subscriber is removed before
        // the next test.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void aPageWithoutTitleIsAddedToQuickLinksUnderItsAddress() {
        String url = server.url("/untitled").toString();
        // The stored title "Untitled" is not used: the fetched page has no title element, so the
        // link is named by its URL.
        RecordRepository.createRecord(url, "Untitled", null, NOON);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        row(activity.rvHistory, 2).performLongClick();
        TestSupport.chooseOption(R.string.add_to_quicklinks);
        // Polled because the page is fetched and the link saved off the main thread.
        TestSupport.waitFor("the quick link", () -> QuickLinkRepository.findByUrl(url) != null);
        assertEquals(url, QuickLinkRepository.findByUrl(url).getUrlName());
    }
}
