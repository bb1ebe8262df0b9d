/*
 * Drives the hidden developer menu from the settings list. Seven taps on the Version row open a
 * lock dialog, and the right secret enables the menu so that one more tap starts
 * DeveloperActivity; a wrong secret leaves it closed and shows a snackbar. The first test then
 * turns on the tutorial switch and checks that a new BrowserActivity starts TutorialActivity. It
 * also feeds two local pages to the quick-link export and checks the JSON file written to
 * Downloads. Each test starts from TestSupport.reset().
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.tutorial.TutorialActivity;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class DeveloperActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Taps Version seven times and answers the lock dialog with the secret. */
    static AlertDialog unlock(SettingsActivity settings, String secret) {
        // The assertNull on every pass fails if a dialog opens before the seventh tap, so the loop
        // checks the exact tap count as well as performing it.
        for (int i = 0; i < 7; i++) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            SettingsActivityTest.row(settings, "Version").performClick();
        }
        // After the seventh tap the newest dialog is the lock dialog. The secret goes into etPass
        // and btnOk submits it. The dialog is returned so that callers can check whether it stayed
        // open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etPass)).setText(secret);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    @Test
    public void theSecretUnlocksTheDeveloperScreenWhoseTutorialSwitchAndQuickLinkExportWork() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the right secret the dialog stays open and shows tvEnabled; a second press of btnOk
        // closes it.
        AlertDialog dialog = unlock(settings, "123");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvEnabled).getVisibility());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // Once the menu is enabled, a single Version tap starts DeveloperActivity, and that intent
        // is reused to build the screen.
        SettingsActivityTest.row(settings, "Version").performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeveloperActivity.class.getName(), open.getComponent().getClassName());

        // the tutorial switch: the browser shows the tutorial again
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class, open).setup().get();
        // First launch is marked done before the switch is tapped, so the tutorial check below
        // runs with first launch already finished.
        SettingsPreferences.getInstance().markFirstLaunchDone();
        developer.cbTutorial.performClick();
        assertTrue(SettingsPreferences.getInstance().isTutorialEnabled());
        // The browser is built while a TestSupport backend runs, and the finally block stops the
        // backend even when the assertion fails.
        BackendServer backend = TestSupport.startBackend();
        try {
            BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            assertEquals(TutorialActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.stop();
        }

        // the quick-link export (the screen's own list names public sites: local ones here)
        MockWebServer sites = new MockWebServer();
        // MockWebServer serves responses in the order they were enqueued, so the first request
        // gets the page with a title and a relative apple-touch-icon href, and the second request
        // gets a page with only a title.
        sites.enqueue(new MockResponse().setBody("<html><head><title>First</title>"
                + "<link rel=\"apple-touch-icon\" href=\"/touch.png\"></head></html>"));
        sites.enqueue(new MockResponse().setBody("<html><head><title>Second</title></head></html>"));
        sites.start();
        try {
            String first = sites.url("/one").toString();
            String second = "127.0.0.1:" + sites.getPort() + "/two";
            // The first entry is featured and the second is plain. The trailing 1 comes back as
            // the file's version field.
            WebTaskExecutor.getInstance().exportQuickLinks(new DeveloperActivity.SiteEntry[]{
                    DeveloperActivity.SiteEntry.createFeatured(first), DeveloperActivity.SiteEntry.create(second)}, 1);
            File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DefQuicklinks.txt");
            // The test polls until the file exists instead of reading it at once, because the
            // export finishes asynchronously.
            TestSupport.waitFor("export file", out::exists);
            JSONObject json = new JSONObject(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
            assertEquals(1, json.getInt("version"));
            JSONArray items = json.getJSONArray("items");
            assertEquals(2, items.length());
            assertEquals(first, items.getJSONObject(0).getString("Url"));
            assertEquals("First", items.getJSONObject(0).getString("UrlName"));
            // The relative href /touch.png comes back resolved against the page's own server as an
            // absolute URL under the key ImgeUrl.
            assertEquals(sites.url("/touch.png").toString(), items.getJSONObject(0).getString("ImgeUrl"));
            // The featured entry gets both isDefaultEnabled and isTutorialOption true; the plain
            // entry gets both false.
            assertTrue(items.getJSONObject(0).getBoolean("isDefaultEnabled"));
            assertTrue(items.getJSONObject(0).getBoolean("isTutorialOption"));
            assertEquals("http://" + second, items.getJSONObject(1).getString("Url"));
            assertEquals("Second", items.getJSONObject(1).getString("UrlName"));
            assertFalse(items.getJSONObject(1).getBoolean("isDefaultEnabled"));
            assertFalse(items.getJSONObject(1).getBoolean("isTutorialOption"));
        } finally {
            sites.shutdown();
        }
    }

    @Test
    public void aWrongSecretKeepsTheDeveloperScreenLocked() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A wrong secret closes the dialog, leaves isDevMenuEnabled false and shows a snackbar,
        // and a further Version tap starts nothing.
        AlertDialog dialog = unlock(settings, "321");
        assertFalse(dialog.isShowing());
        assertFalse(SettingsPreferences.getInstance().isDevMenuEnabled());
        assertEquals("Wrong secret", TestSupport.snackbar(settings));
        SettingsActivityTest.row(settings, "Version").performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
