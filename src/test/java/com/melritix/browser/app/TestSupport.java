package com.melritix.browser.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.helper.BitmapDiskCache;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;
import standin.SearchServer;

/** What the tests share: waiting for background work, statics put back, dialogs and snackbars, and the stand-in servers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (work on DbExecutor, WebTaskExecutor or okhttp threads), failing after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until nothing is due (posted work, a click's debounce re-armed). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's view with this id and lets the main looper run. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The text the screen's TextView with this id shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Statics that outlive a test, put back as a fresh process has them (call it in @Before): EventBus.getDefault()
     * (earlier tests' subscribers get nothing), ButterKnife's click debounce (re-enabled by a main-looper post that
     * a test's end drops, so later clicks would do nothing), the snackbar queue (its timeouts die with the looper),
     * App's loaded user (the next access loads it from its preferences), DownloadFiles' pending downloads (their
     * DownloadManager ids start again at 1 in the next test, so a stale one would take a new download's completion)
     * the tab grid's column count (read from the settings once a process) and the bitmap disk cache (it would keep
     * the cache folder of the test that first used it). The backend and search addresses point at a closed local
     * port, not an earlier test's server nor the app's remote default: a test that needs them starts the stand-ins.
     */
    public static void reset() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(TestSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ReflectionHelpers.setStaticField(App.class, "user", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DownloadFiles.class, "pendingDownloads").clear();
        ReflectionHelpers.setStaticField(BitmapDiskCache.class, "instance", null);
        SettingsPreferences settings = SettingsPreferences.getInstance();
        TabGridMetrics.setColumnCount(settings.getTabColumns(settings.getTabSizePos()));
        System.setProperty("browser.backend.url", "http://127.0.0.1:9/api/v1.0");
        System.setProperty("browser.search.url", "http://127.0.0.1:9");
    }

    /** The title of the dialog showing now (DialogHelper's). */
    public static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Taps the confirm dialog's button (DialogHelper's btnDelete: OK, delete, install, allow...). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
    }

    /** Taps the option with this text in the options dialog showing now (DialogHelper's list under its title). */
    public static void chooseOption(int textRes) {
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle).getParent();
        String text = RuntimeEnvironment.getApplication().getString(textRes);
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            if (option instanceof TextView && text.equals(((TextView) option).getText().toString())) {
                option.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The text of the snackbar showing on the screen (once it has come in), or null. */
    public static String snackbar(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView text = screen.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Starts the backend stand-in on a free port and points the app at it (stop it in @After). */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/standin/data"));
        System.setProperty("browser.backend.url", server.start(0));
        return server;
    }

    /** Starts the search-suggestion stand-in on a free port and points the app at it (stop it in @After). */
    public static SearchServer startSearch() throws Exception {
        SearchServer server = new SearchServer(new File("stubs/standin/data"));
        System.setProperty("browser.search.url", server.start(0));
        return server;
    }

    /**
     * The stand-ins for each test of a class, started before it (the app pointed at them) and stopped after it:
     * {@code @Rule public final TestSupport.StandIns standIns = TestSupport.StandIns.backend();}. A rule runs
     * before the class's @Before, so this one calls reset() first (the class doesn't again).
     */
    public static final class StandIns extends ExternalResource {
        private final boolean withSearch;
        public BackendServer backend;
        private SearchServer search;

        private StandIns(boolean withSearch) {
            this.withSearch = withSearch;
        }

        public static StandIns backend() {
            return new StandIns(false);
        }

        public static StandIns backendAndSearch() {
            return new StandIns(true);
        }

        @Override
        protected void before() throws Exception {
            reset();
            backend = startBackend();
            if (withSearch) search = startSearch();
        }

        @Override
        protected void after() {
            backend.stop();
            if (search != null) search.stop();
        }
    }
}
