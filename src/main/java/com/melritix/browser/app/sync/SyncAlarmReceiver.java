package com.melritix.browser.app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melritix.browser.app.settings.SettingsPreferences;

/**
 * Target of the alarm SyncScheduler sets: runs one sync while sync is on.
 */
public class SyncAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingsPreferences.getInstance().isSyncEnabled()) {
            new ActivitySyncController(null).syncNow();
        }
    }
}
