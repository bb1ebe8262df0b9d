package com.melritix.browser.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import standin.BackendServer;
import standin.SearchServer;

/** What the tests share: waiting for background work, a fresh EventBus, and the stand-in servers. */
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

    /** EventBus.getDefault() outlives a test: drop it so subscribers of earlier tests' activities get nothing. */
    public static void resetEventBus() {
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
}
