/*
 * Drives the sync screen under Robolectric against a backend that the rule starts. It checks that
 * the controls show and store SettingsPreferences values, and that turning sync on registers one
 * repeating alarm whose interval follows the picked period, while turning it off cancels the
 * alarm. It also checks that "sync now" uploads this device's bookmarks, brings down another
 * device's, and records the sync time only on success. The helpers alarms() and
 * syncFromAnotherDevice are package-visible so SyncSchedulingTest can use them too.
 */
package com.melritix.browser.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.settings.SettingsActivity;
import com.melritix.browser.app.settings.SettingsActivityTest;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SyncActivityTest {

    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backend();

    /**
     * Gives tests the shadow of the application's AlarmManager, so they can inspect and fire
     * whatever alarm the sync scheduling registered.
     */
    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Another device's sync, straight to the backend; returns the backend's answer. */
    static String syncFromAnotherDevice(String url) throws Exception {
        // The backend base comes from the browser.backend.url system property on each call and
        // gets "/sync" appended; posting here bypasses the app, so the backend already holds the
        // other device's bookmark before this device syncs.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("browser.backend.url") + "/sync").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"timestamp\":\"other 1\",\"QuickLinks\":false,\"BookMarks\":true,\"History\":false,\"ItemsBookmarks\":"
                    + "[{\"Type_Item\":3,\"IsAlive\":true,\"LastUpdated\":5,\"Url\":\"" + url + "\",\"UrlName\":\"Other\",\"Wight\":1}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The test fails unless the backend accepted the upload.
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            // With "\\A" as delimiter the Scanner returns the whole body as one token, so callers
            // can search the backend's full answer for URLs this device uploaded.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void controlsShowAndStoreTheirValuesScheduleTheSyncAndSyncNowExchangesWithTheBackend() throws Exception {
        SettingsPreferences prefs = SettingsPreferences.getInstance();
        // History sync is stored as off before the screen opens, so the history checkbox must come
        // up unchecked while bookmarks stay checked.
        prefs.setSyncHistory(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The screen is reached through the settings row, and SyncActivity is built from the
        // intent that settings started.
        SettingsActivityTest.row(settings, "Sync").performClick();
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertFalse(activity.cbSync.isChecked());
        assertEquals("Sync is off", activity.cbSync.getText().toString());
        assertTrue(activity.cbSyncBookmarks.isChecked());
        assertFalse(activity.cbHistory.isChecked());
        // While sync is off, this line shows a note instead of a period.
        assertEquals("This device will not sync on its own", activity.tvSyncPeriod.getText().toString());
        assertEquals("Last synced: never", activity.tvLastSynced.getText().toString());
        assertEquals(View.VISIBLE, activity.llMainScreen.getVisibility());

        // on: scheduled by the chosen period; another period reschedules; off cancels
        activity.cbSync.performClick();
        assertTrue(prefs.isSyncEnabled());
        assertEquals("Sync is on", activity.cbSync.getText().toString());
        // Turning sync on shows "Hour" and schedules a 3600_000 ms alarm, which is one hour.
        assertEquals("Hour", activity.tvSyncPeriod.getText().toString());
        assertEquals(3600_000L, alarms().peekNextScheduledAlarm().getIntervalMs());
        activity.tvSyncPeriod.performClick();
        SettingsActivityTest.pick("Day");
        // Picking "Day" stores period index 3 and replaces the alarm instead of adding one, so
        // exactly one alarm remains with an 86400_000 ms interval.
        assertEquals(3, prefs.getSyncPeriodIndex());
        assertEquals("Day", activity.tvSyncPeriod.getText().toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(86400_000L, alarms().peekNextScheduledAlarm().getIntervalMs());
        activity.cbSync.performClick();
        assertFalse(prefs.isSyncEnabled());
        assertNull(alarms().peekNextScheduledAlarm());

        // sync now: ours goes up, the other device's comes down, the time is stored and shown
        BookmarkRepo.create("http://mine.test/", "Mine", null, 1, true);
        // The other device's bookmark reaches the backend first, so this device's sync has to
        // bring it down.
        syncFromAnotherDevice("http://other.test/");
        activity.btnSyncNow.performClick();
        // The spinner is still visible right after the click because the sync finishes later;
        // waitFor polls until the spinner is gone.
        assertEquals(View.VISIBLE, activity.pbProcessing.getVisibility());
        TestSupport.waitFor("sync", () -> activity.pbProcessing.getVisibility() == View.GONE);
        assertTrue(BookmarkRepo.findByUrl("http://other.test/", true) != null);
        long last = prefs.getLastSyncTime();
        assertTrue(last > 0);
        assertEquals("Last synced: " + MiscHelper.formatDate(last) + " " + MiscHelper.formatTime(last),
                activity.tvLastSynced.getText().toString());
        assertTrue(activity.btnSyncNow.isEnabled());
        // A later upload from the other device gets an answer that contains mine.test, which shows
        // this device's bookmark went up.
        assertTrue(syncFromAnotherDevice("http://other.test/").contains("http://mine.test/"));

        // server down: the spinner stops and the user is told
        standIns.backend.stop();
        activity.btnSyncNow.performClick();
        TestSupport.waitFor("failed sync", () -> activity.pbProcessing.getVisibility() == View.GONE);
        assertEquals("Sync operation failed", TestSupport.snackbar(activity));
        // A failed sync leaves the stored time from the last good sync untouched.
        assertEquals(last, prefs.getLastSyncTime());
    }
}
