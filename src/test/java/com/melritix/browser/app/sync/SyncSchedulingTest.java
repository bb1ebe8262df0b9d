/*
 * Checks two sync paths that do not go through the screen's controls. The boot broadcast
 * re-registers the repeating alarm only while sync is on, and firing that alarm runs a sync. A
 * backend reply that is not a sync payload counts as a failed sync. The second test points
 * browser.backend.url at a MockWebServer for its run and restores the earlier value in finally.
 */
package com.melritix.browser.app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SyncSchedulingTest {

    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backend();

    @Test
    public void afterABootSyncIsRescheduledOnlyWhileItIsOnAndTheAlarmSyncs() {
        SettingsPreferences prefs = SettingsPreferences.getInstance();
        ShadowAlarmManager alarms = SyncActivityTest.alarms();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receiver before the alarms are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Sync has not been enabled at this point, so boot schedules nothing.
        assertNull(alarms.peekNextScheduledAlarm());

        prefs.setSyncEnabled(true);
        // Period index 1 has to produce a 21600_000 ms interval, which is six hours.
        prefs.setSyncPeriodIndex(1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(21600_000L, alarm.getIntervalMs());

        // Firing the alarm starts a sync; a stored last-sync time above zero shows it finished.
        alarms.fireAlarm(alarm);
        TestSupport.waitFor("scheduled sync", () -> prefs.getLastSyncTime() > 0);
    }

    @Test
    public void anAnswerThatIsNoSyncPayloadFailsTheSync() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockResponse answers with status 200 by default, so the sync must reject this reply by
        // its HTML body rather than by its status.
        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        server.start();
        String backendUrl = System.getProperty("browser.backend.url");
        // The app adds "/sync" to this base, which the request path check below confirms.
        System.setProperty("browser.backend.url", server.url("/api").toString());
        try {
            SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
            activity.btnSyncNow.performClick();
            TestSupport.waitFor("sync", () -> activity.pbProcessing.getVisibility() == View.GONE);
            assertEquals("Sync operation failed", TestSupport.snackbar(activity));
            assertEquals("Last synced: never", activity.tvLastSynced.getText().toString());
            assertEquals("/api/sync", server.takeRequest().getPath());
        } finally {
            server.shutdown();
            // Restoring the property lets later tests reach the rule's backend again.
            System.setProperty("browser.backend.url", backendUrl);
        }
        // Checked after shutdown: the rejected reply stored no sync time.
        assertFalse(SettingsPreferences.getInstance().getLastSyncTime() > 0);
    }
}
