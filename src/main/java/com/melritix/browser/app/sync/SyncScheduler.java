/*
 * Sets and cancels the repeating alarm that broadcasts to SyncAlarmReceiver; scheduleSync reads
 * the stored period index to pick the interval, and cancelSync removes the alarm that matches the
 * same PendingIntent.
 */
package com.melritix.browser.app.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.settings.SettingsPreferences;

public class SyncScheduler {

    /**
     * The one alarm both methods address: a broadcast to SyncAlarmReceiver.
     */
    private static PendingIntent syncIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, SyncAlarmReceiver.class);
        if (extras != null) intent.putExtras(extras);
        // The same receiver and request code 0 give an equal PendingIntent on every call, and
        // extras are ignored when matching, so cancelling with null extras still finds the
        // scheduled alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void cancelSync() {
        Log.d("JobService", "Cancelling sync job");
        AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(syncIntent(App.getContext(), null));
    }

    public static void scheduleSync(Context context) {
        Log.d("JobService", "Sheduling sync job");
        Bundle defaultExtras = new Bundle();
        defaultExtras.putString("some_key", "some_value");
        int index = SettingsPreferences.getInstance().getSyncPeriodIndex();
        int interval = App.getContext().getResources().getIntArray(R.array.quick_link_item_in_seconds)[index];
        // For example, an array entry of 3600 seconds gives 3,600,000 ms; the long literal keeps
        // the product from overflowing int.
        long intervalMillis = interval * 1000L;
        // Replaces any earlier schedule, since the PendingIntent is the same.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a due sync waits until the device wakes,
        // and the inexact form lets the system shift each run.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis,
                intervalMillis, syncIntent(context, defaultExtras));
    }
}
