package com.melritix.browser.app.sync;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.settings.SettingsPreferences;

public class SyncScheduler {

    public static void cancelSync() {
    }

    public static void scheduleSync(Context context) {
        int index;
        Log.d("JobService", "Sheduling sync job");
        Bundle defaultExtras = new Bundle();
        defaultExtras.putString("some_key", "some_value");
        index = SettingsPreferences.getInstance().getSyncPeriodIndex();
        // The stored period index must also be valid for this array, which is read by the same
        // index as sync_period_names.
        int interval = App.getContext().getResources().getIntArray(R.array.quick_link_item_in_seconds)[index];
    }
}
