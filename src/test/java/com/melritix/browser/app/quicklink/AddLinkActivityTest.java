/*
 * Checks the add-link screen's suggestion list and its result. Web suggestions are pointed at a
 * local MockWebServer through the browser.search.url system property. Every request gets a 404, so
 * only predefined sites and history records can appear. The list filters as the input text
 * changes. The screen then returns either the tapped suggestion's url and urlname extras or, on
 * the editor's done action, the typed text as url alone.
 */
package com.melritix.browser.app.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.tutorial.TutorialItemQuickLinkSelectFragment;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddLinkActivityTest {

    /**
     * Local server standing in for the web suggestion service.
     */
    private MockWebServer search;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // the web suggestions go to a local server that has none
        search = new MockWebServer();
        // One 404 answer is queued per request, for up to twenty requests.
        for (int i = 0; i < 20; i++) search.enqueue(new MockResponse().setResponseCode(404));
        search.start();
        // The trailing slash of the server URL is stripped before it is stored in the property.
        System.setProperty("browser.search.url", search.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        search.shutdown();
    }

    private static String title(RecyclerView rv, int position) {
        // Reads the tvTitle text of a laid-out row; findViewHolderForAdapterPosition gives null
        // for rows not bound, so this would throw for those.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void offersSitesNotYetAddedAndMatchingHistoryAndReturnsThePickOrTheTypedText() {
        // the predefined sites as the first launch stores them; YouTube is a quick link already
        TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks();
        QuickLinkRepository.addLink("https://www.youtube.com", "YouTube", null, 1);
        // Both this record's title and URL contain "net", so the later "net" filter keeps it.
        RecordRepository.createRecord("http://127.0.0.1:9/planet", "Planet news", null, 1000);
        AddLinkActivity activity = Robolectric.buildActivity(AddLinkActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.historyAdapter);
        shadowOf(Looper.getMainLooper()).idle();
        // the first ten sites but YouTube, then the record
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Facebook", title(rv, 0));

        // The only predefined site matching "you" is the one already added, which is left out, so
        // the list is empty.
        activity.tvInput.setText("you");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rv.getAdapter().getItemCount());

        activity.tvInput.setText("net");
        shadowOf(Looper.getMainLooper()).idle();
        // "net" keeps one predefined site and the record, with the site listed before history.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Netflix", title(rv, 0));
        assertEquals("Planet news", title(rv, 1));

        // Tapping the history row must finish the screen with its URL and title as the result.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:9/planet", picked.getStringExtra("url"));
        assertEquals("Planet news", picked.getStringExtra("urlname"));

        // A fresh activity for the typed-text path.
        AddLinkActivity typed = Robolectric.buildActivity(AddLinkActivity.class).setup().get();
        typed.tvInput.setText("my.site/x");
        // The done action returns the raw typed text as url with RESULT_OK, and no urlname because
        // nothing was picked.
        typed.tvInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(typed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(typed).getResultCode());
        assertEquals("my.site/x", shadowOf(typed).getResultIntent().getStringExtra("url"));
        assertFalse(shadowOf(typed).getResultIntent().hasExtra("urlname"));
    }
}
