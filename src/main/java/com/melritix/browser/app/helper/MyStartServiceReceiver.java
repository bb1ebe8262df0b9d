/*
 * Schedules a sync through SyncScheduler on any broadcast it receives, but only while sync is
 * enabled in the settings; otherwise the broadcast is ignored.
 */
package com.melritix.browser.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melritix.browser.app.settings.SettingsPreferences;
import com.melritix.browser.app.sync.SyncScheduler;

public class MyStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SettingsPreferences.getInstance().isSyncEnabled()) return;
        SyncScheduler.scheduleSync(context);
    }
}
