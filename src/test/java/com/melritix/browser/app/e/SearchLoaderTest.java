/*
 * Feeds typed text into the input of the add-link screen and of the browser screen, then reads the
 * suggestion rows shown under it. shown walks the views under the suggestion list and collects the
 * texts of visible TextViews, so hidden rows do not count. The first test uses a search server
 * started by TestSupport; the second points the app at its own MockWebServer through the
 * browser.search.url system property. tearDown stops whichever of the two a test started.
 */
package com.melritix.browser.app.e;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.quicklink.AddLinkActivity;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SearchServer;

/** Web search suggestions as the user types, in the add-link screen and the address bar's panel. */
@RunWith(RobolectricTestRunner.class)
public class SearchLoaderTest {

    /**
     * At most one of these two servers is started per test; tearDown null-checks both.
     */
    private SearchServer search;
    private MockWebServer mock;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (search != null) search.stop();
        if (mock != null) mock.shutdown();
    }

    private static void type(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.tvInput)).setText(text);
    }

    /** The texts of the suggestion rows on screen. */
    private static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.historyAdapter), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops here instead of collecting
        // texts of rows that are not shown.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    @Test
    public void suggestionsFromTheSearchServiceShowAsTheUserTypes() throws Exception {
        search = TestSupport.startSearch();

        Activity addLink = Robolectric.buildActivity(AddLinkActivity.class).setup().get();
        type(addLink, "wiki");
        // Suggestions come back from a network call, so the test waits for one before checking the
        // rest.
        TestSupport.waitFor("suggestions in the add-link screen", () -> shown(addLink).contains("Wikimedia Commons"));
        assertTrue(shown(addLink).contains("Wikipedia, the free encyclopedia"));
        // A title that belongs to another query must not appear, so the shown results follow the
        // typed text.
        assertFalse(shown(addLink).contains("Stack Overflow"));

        Activity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        type(browser, "stack");
        TestSupport.waitFor("suggestions under the address bar", () -> shown(browser).contains("Stack Overflow"));
        assertFalse(shown(browser).contains("Wikimedia Commons"));
    }

    @Test
    public void aNewQueryCancelsTheOldOne() throws Exception {
        // Holds the answer to the first query until the second query's suggestions are shown,
        // forcing the two answers to arrive out of order.
        final CountDownLatch answerOld = new CountDownLatch(1);
        mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The two queries are told apart by the q parameter in the request path.
                if (request.getPath().contains("q=wiki")) {
                    answerOld.await(10, TimeUnit.SECONDS); // the old query is answered only after the new one
                    return new MockResponse()
                            .setBody("{\"items\":[{\"title\":\"Wikipedia\",\"link\":\"https://www.wikipedia.org/\",\"displayLink\":\"www.wikipedia.org\"}]}");
                }
                return new MockResponse()
                        .setBody("{\"items\":[{\"title\":\"GitHub\",\"link\":\"https://github.com/\",\"displayLink\":\"github.com\"}]}");
            }
        });
        mock.start();
        // Setting this property points the search requests at the mock server.
        System.setProperty("browser.search.url", "http://127.0.0.1:" + mock.getPort());

        Activity addLink = Robolectric.buildActivity(AddLinkActivity.class).setup().get();
        type(addLink, "wiki");
        // Typing again at once starts the second query while the server is still holding the
        // first.
        type(addLink, "git");
        TestSupport.waitFor("the new query's suggestions", () -> shown(addLink).contains("GitHub"));
        answerOld.countDown();
        // Waits until the HTTP client has no running calls, so the held first answer has been
        // dropped or delivered before the checks run.
        TestSupport.waitFor("the old query to end", () -> HttpClients.getInstance().client.getDispatcher().getRunningCallCount() == 0);
        assertTrue(shown(addLink).contains("GitHub"));
        // The older answer, coming last, must not replace the newer suggestions.
        assertFalse(shown(addLink).contains("Wikipedia"));
    }
}
