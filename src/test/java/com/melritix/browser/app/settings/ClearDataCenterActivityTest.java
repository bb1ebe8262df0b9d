/*
 * Checks the clear-data screen end to end. It seeds two bookmarks, one history record, an
 * allowed-location domain, a cookie and a 3000-byte cache file, reads each preference's summary,
 * checks bookmarks, presses Delete, and verifies both the summaries and the stores. The history
 * summary is filled in later rather than at once, so the test polls it with TestSupport.waitFor
 * before asserting. Location permissions are left unchecked and must survive.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.ListView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.model.quicklink.AllowedDomenRepo;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.mobile.web.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The 3000dp-tall screen qualifier gives the preference list room to lay out all its rows, so the
 * bookmarks row can be found and clicked by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class ClearDataCenterActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void summariesTellWhatIsStoredAndDeleteClearsTheCheckedKinds() throws Exception {
        BookmarkRepo.create("http://a.test/", "A", null, 1, true);
        BookmarkRepo.create("http://b.test/", "B", null, 2, true);
        RecordRepository.createRecord("http://c.test/page", "C", null, 1000);
        AllowedDomenRepo.allowDomen("d.test");
        CookieManager.getInstance().setCookie("http://c.test/", "k=v");
        // The expected summary is built with formatSize(3000), so the test does not depend on how
        // sizes are worded.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"))) {
            out.write(new byte[3000]);
        }
        ClearDataCenterActivity activity = Robolectric.buildActivity(ClearDataCenterActivity.class).setup().get();

        // The fragment is looked up through the platform fragment manager, in the frame it is
        // placed in.
        ClearDataFragment fragment = (ClearDataFragment) activity.getFragmentManager().findFragmentById(R.id.frameLayout);
        // Once the history count appears, the other summaries are asserted directly.
        TestSupport.waitFor("history count", () -> "1 history entries".contentEquals(fragment.clearHistoryPref.getSummary()));
        assertEquals("2 bookmarks", fragment.clearBookmarksPref.getSummary().toString());
        assertEquals("Cache: " + BackupFileHelper.formatSize(3000), fragment.clearCachePref.getSummary().toString());
        assertEquals("Cookies are stored", fragment.clearCookiesPref.getSummary().toString());
        assertEquals("1 sites may use your location", fragment.clearLocationPref.getSummary().toString());

        // the user also checks bookmarks (cache, cookies and history are checked at first), then Delete
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Walks the adapter's rows and clicks the one whose item is the bookmarks preference; a
        // click with a null view toggles it as a tap would.
        int pos = fragment.getPreferenceScreen().getRootAdapter().getCount();
        for (int i = 0; i < pos; i++) {
            if (list.getItemAtPosition(i) == fragment.clearBookmarksPref) list.performItemClick(null, i, i);
        }
        assertTrue(fragment.clearBookmarksPref.isChecked());
        // Delete acts on the checked kinds: cache, cookies, history and now bookmarks.
        activity.findViewById(R.id.ivDelete).performClick();
        // Waits for the history summary to change, then idles a second so the remaining summaries
        // update.
        TestSupport.waitFor("history count", () -> "No history".contentEquals(fragment.clearHistoryPref.getSummary()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("No bookmarks", fragment.clearBookmarksPref.getSummary().toString());
        assertEquals("The cache is empty", fragment.clearCachePref.getSummary().toString());
        assertEquals("No cookies", fragment.clearCookiesPref.getSummary().toString());
        assertEquals(0, BookmarkRepo.getAlive().size());
        assertEquals(0, RecordRepository.getRecentRecords(10).size());
        assertFalse(CookieManager.getInstance().hasCookies());
        // location permissions were not checked: kept
        assertEquals(1, AllowedDomenRepo.getAll().size());
        // The location summary still counts the one allowed domain.
        assertEquals("1 sites may use your location", fragment.clearLocationPref.getSummary().toString());
    }
}
