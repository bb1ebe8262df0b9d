/*
 * Exercises RegexProvider's download of page rules and redirects against a local backend, both at
 * browser start-up and from the developer screen. The test instance subscribes to the EventBus for
 * CounterHolder and keeps the last one in done; fetch clears done, calls fetchVersion and waits
 * for the event. rules reads the pattern texts out of the provider's cache so assertions compare
 * rule strings. Outcomes are checked through the two status codes in the event, the cached
 * patterns and redirects, the stored version and the regex.bin file in the cache directory.
 */
package com.melritix.browser.app.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.events.CounterHolder;
import com.melritix.browser.app.settings.DeveloperActivity;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import standin.BackendServer;

/** The rules download (RegexProvider) against the backend stand-in, at start-up and on the developer screen. */
@RunWith(RobolectricTestRunner.class)
public class RegexProviderTest {

    private static final String PROD_RULE = "(?i)<iframe[^>]*class=\"ad\"[^>]*></iframe>";
    private static final String STAGE_RULE = "(?i)<div class=\"popup-ad\">.*?</div>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendServer backend;
    private MockWebServer mock;
    /**
     * volatile so a value written by onEvent is seen by the polling lambda inside waitFor.
     */
    private volatile CounterHolder done;
    /**
     * Stays -1 unless the event arrives while the browser screen is current; otherwise it holds
     * the progress bar's View visibility.
     */
    private int progressWhenDone = -1;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Each test gets a new instance, registered here and unregistered in tearDown, so events
        // reach only the instance of the running test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (backend != null) backend.stop();
        if (mock != null) mock.shutdown();
    }

    /** Delivered before BrowserActivity's own subscriber, so the progress it shows is still on. */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onEvent(CounterHolder holder) {
        // The progress bar is read only when the browser screen is in front; a fetch started from
        // elsewhere leaves progressWhenDone unchanged.
        if (App.getLifecycleTracker().getCurrentActivity() instanceof BrowserActivity) {
            progressWhenDone = App.getLifecycleTracker().getCurrentActivity().findViewById(R.id.pbInitialization).getVisibility();
        }
        // Set last, so a waiter that sees done also sees the progress value written before it.
        done = holder;
    }

    private CounterHolder fetch(RegexProvider provider) {
        // Cleared first so the wait cannot end on the event of an earlier download.
        done = null;
        provider.fetchVersion(true);
        TestSupport.waitFor("the rules download", () -> done != null);
        return done;
    }

    private static Set<String> rules(RegexProvider provider) {
        Set<String> rules = new HashSet<>();
        for (Pattern p : provider.getCache().getPatterns().keySet()) rules.add(p.pattern());
        return rules;
    }

    @Test
    public void theStandInsRulesReachTheCacheAndChangedDataBringsANewVersion() throws Exception {
        for (String name : new String[]{"rules-prod.tsv", "rules-stage.tsv", "redirects.tsv"}) {
            // The server reads a temporary copy of the data files, so the test can append to one
            // without changing the originals.
            Files.copy(new File("stubs/standin/data", name).toPath(), new File(tmp.getRoot(), name).toPath());
        }
        backend = new BackendServer(tmp.getRoot());
        System.setProperty("browser.backend.url", backend.start(0));
        RegexProvider provider = App.getRegexProvider();

        CounterHolder status = fetch(provider);
        assertEquals(200, status.first);
        assertEquals(200, status.second);
        assertTrue(rules(provider).contains(PROD_RULE));
        // Three distinct pattern texts reach the cache; the set would fold any duplicate texts
        // into one.
        assertEquals(3, rules(provider).size());
        assertEquals("https://example.com/", provider.getCache().getRedirects().get("http://ads.example.com/").replace);
        String version = SettingsPreferences.getInstance().getVersionRegex();

        // Appending one tab-ended line adds a rule, and the next fetch stores a new version,
        // taking the count from 3 to 4.
        Files.write(new File(tmp.getRoot(), "rules-prod.tsv").toPath(), "(?i)<blink>.*?</blink>\t\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        fetch(provider);
        assertNotEquals(version, SettingsPreferences.getInstance().getVersionRegex());
        assertTrue(rules(provider).contains("(?i)<blink>.*?</blink>"));
        assertEquals(4, rules(provider).size());
    }

    @Test
    public void startUpShowsProgressUntilTheRulesAreStoredAndTheStoredRulesStayWhileTheServerIsDown() throws Exception {
        backend = TestSupport.startBackend();
        // regex.bin in the cache directory is where the downloaded rules are kept; it must not
        // exist before the first start.
        File regexBin = new File(App.getContext().getCacheDir(), "regex.bin");
        assertFalse(regexBin.exists());

        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        TestSupport.waitFor("the start-up rules download", () -> done != null);
        // The progress bar was still visible when the event arrived, since this subscriber runs
        // first, and is gone once the screen's own handling has run.
        assertEquals(View.VISIBLE, progressWhenDone);
        assertEquals(View.GONE, browser.get().findViewById(R.id.pbInitialization).getVisibility());
        assertEquals(View.GONE, browser.get().findViewById(R.id.tvInitialization).getVisibility());
        assertEquals(200, done.first);
        assertEquals(200, done.second);
        assertTrue(regexBin.exists());

        // The next start with the server down: a failure, and the stored rules and redirects in use.
        backend.stop();
        backend = null;
        // A new provider plays the next app start, so its rules can only come from what was stored
        // on disk.
        RegexProvider restarted = new RegexProvider();
        CounterHolder status = fetch(restarted);
        // With the server down both codes are 601, yet the rules and redirects from the earlier
        // download are loaded anyway.
        assertEquals(601, status.first);
        assertEquals(601, status.second);
        assertTrue(rules(restarted).contains(PROD_RULE));
        assertTrue(restarted.getCache().getRedirects().containsKey("http://ads.example.com/"));
    }

    @Test
    public void theDeveloperScreensEnvironmentChoiceFetchesThatEnvironmentsRules() throws Exception {
        backend = TestSupport.startBackend();
        RegexProvider provider = App.getRegexProvider();
        fetch(provider);
        assertTrue(rules(provider).contains(PROD_RULE));

        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        // Choosing stage stores that environment and downloads its rules, which replace the prod
        // ones rather than being added to them.
        developer.findViewById(R.id.rbStage).performClick();
        assertTrue(SettingsPreferences.getInstance().isStageEnv());
        TestSupport.waitFor("the stage rules", () -> rules(provider).contains(STAGE_RULE));
        assertFalse(rules(provider).contains(PROD_RULE));

        developer.findViewById(R.id.rbProd).performClick();
        assertFalse(SettingsPreferences.getInstance().isStageEnv());
        TestSupport.waitFor("the prod rules", () -> rules(provider).contains(PROD_RULE));
    }

    @Test
    public void aHalfThatFailsIsReportedAsAFailureTheStoredRulesStayAndItIsFetchedAgainNextTime() throws Exception {
        backend = TestSupport.startBackend();
        RegexProvider provider = App.getRegexProvider();
        fetch(provider);
        // The stored rules file is read so the mock can serve it back as a valid /regex answer
        // once it is no longer broken.
        final byte[] storedRules = Files.readAllBytes(new File(App.getContext().getCacheDir(), "regex.bin").toPath());

        mock = new MockWebServer();
        // Single-element arrays let the anonymous dispatcher read values that the test changes
        // between fetches, and let it count rule requests.
        final String[] version = {"{\"version\":\"v2\"}"};
        final boolean[] broken = {true};
        final int[] rulesAsked = {0};
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().endsWith("/version")) return new MockResponse().setBody(version[0]);
                if (request.getPath().contains("/regex")) {
                    rulesAsked[0]++;
                    Thread.sleep(100); // a remote server's round trip: the version is stored by then
                    // A 500 while broken, otherwise the earlier stored bytes as the rules body.
                    return broken[0] ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(new Buffer().write(storedRules));
                }
                return new MockResponse().setBody(broken[0] ? "" : "{\"redirects\":[]}"); // an empty /redirects answer while broken
            }
        });
        mock.start();
        // Moves the backend address to the mock; requests are matched on the end or a part of
        // their path, so /version and /regex are told apart.
        System.setProperty("browser.backend.url", mock.url("/api/v1.0").toString());

        CounterHolder status = fetch(provider);
        // A 500 for the rules and an empty redirects body give two different codes, 602 and 603,
        // while the cache keeps the earlier rules and redirects.
        assertEquals(602, status.first);
        assertEquals(603, status.second);
        assertTrue(rules(provider).contains(PROD_RULE));
        assertTrue(provider.getCache().getRedirects().containsKey("http://ads.example.com/"));

        // The same version next time: what failed to download is asked for again.
        broken[0] = false;
        status = fetch(provider);
        // The version is still v2, yet the rules are asked for a second time: a half that failed
        // is not skipped because its version was already stored.
        assertEquals(2, rulesAsked[0]);
        assertEquals(200, status.first);
        assertEquals(200, status.second);

        // An empty version body gives 601 on both halves, the same codes as a server that is down,
        // and the cached rules stay.
        version[0] = ""; // an empty /version answer
        status = fetch(provider);
        assertEquals(601, status.first);
        assertEquals(601, status.second);
        assertTrue(rules(provider).contains(PROD_RULE));
    }
}
