/*
 * Clears the browsing data categories the user has selected. Seven flags are read from default
 * SharedPreferences, each falling back to a boolean resource, and each true flag triggers the
 * matching BackupFileHelper call. clearData can be called directly, as the settings activity does,
 * or through starting this service, which clears and then stops itself.
 */
package com.melritix.browser.app.settings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.BackupFileHelper;

public class ClearService extends Service {

    public static void clearData(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Keys come from string resources and defaults from App's resources. For example, if the
        // cache key was never stored and settings_clear_cache is true, the cache is cleared.
        boolean bookmarks = pref.getBoolean(context.getString(R.string.sp_clear_bookmarks), App.getContext().getResources().getBoolean(R.bool.settings_clear_bookmarks));
        boolean cache = pref.getBoolean(context.getString(R.string.sp_clear_cache), App.getContext().getResources().getBoolean(R.bool.settings_clear_cache));
        boolean cookie = pref.getBoolean(context.getString(R.string.sp_clear_cookie), App.getContext().getResources().getBoolean(R.bool.settings_clear_cookie));
        boolean formData = pref.getBoolean(context.getString(R.string.sp_clear_form_data), App.getContext().getResources().getBoolean(R.bool.settings_clear_form_data));
        boolean history = pref.getBoolean(context.getString(R.string.sp_clear_history), App.getContext().getResources().getBoolean(R.bool.settings_clear_history));
        boolean passwords = pref.getBoolean(context.getString(R.string.sp_clear_passwords), App.getContext().getResources().getBoolean(R.bool.settings_clear_passwords));
        boolean locationPermissions = pref.getBoolean(context.getString(R.string.sp_clear_location_permissions), App.getContext().getResources().getBoolean(R.bool.settings_clear_location_permission));

        // The checks are independent, so any combination of categories can be cleared in a single
        // call.
        if (bookmarks) {
            BackupFileHelper.clearBookmarks(context);
        }
        if (cache) {
            BackupFileHelper.clearCache(context);
        }
        if (cookie) {
            BackupFileHelper.clearCookie(context);
        }
        if (formData) {
            BackupFileHelper.clearFormData(context);
        }
        if (history) {
            // The history and location-permission clears take no context, unlike the other five.
            BackupFileHelper.clearHistory();
        }
        if (passwords) {
            BackupFileHelper.clearPasswords(context);
        }

        if (locationPermissions) {
            BackupFileHelper.clearLocationPermissions();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so the whole clear finishes before stopSelf is
        // reached.
        runClearData();

        stopSelf();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Public instance wrapper that passes the service itself as the Context for clearData.
     */
    public void runClearData() {
        clearData(this);
    }
}
