package com.melritix.browser.app.sync;

import com.melritix.browser.app.e.HttpClients;
import com.melritix.browser.app.e.RegexApi;
import com.melritix.browser.app.events.BooleanHolder;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ActivitySyncController extends SyncController {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The activity passed in is not stored by this constructor.
     */
    public ActivitySyncController(SyncActivity syncActivity) {
    }

    /**
     * Runs the sync off the main thread; the result arrives as a BooleanHolder event.
     */
    @Override
    public void syncNow() {
        new Thread(ActivitySyncController::sync, "sync").start();
    }

    /**
     * Sends the chosen sections to the backend's /sync and applies the payload it answers with.
     * On success the sync time is stored. Either way a BooleanHolder with the outcome is posted.
     */
    public static boolean sync() {
        boolean success = false;
        try {
            SettingsPreferences prefs = SettingsPreferences.getInstance();
            String payload = SyncJsonCodec.buildJson(prefs.isSyncQuickLinks(), prefs.isSyncBookmarks(), prefs.isSyncHistory());
            Request request = new Request.Builder()
                    .url(RegexApi.baseUrl() + "/sync")
                    .post(RequestBody.create(JSON, payload))
                    .build();
            Response response = HttpClients.getInstance().client.newCall(request).execute();
            String answer = response.body().string();
            // applyJson returns the payload's timestamp, or "" when the answer is not a payload.
            success = response.isSuccessful() && !SyncJsonCodec.applyJson(answer, false).isEmpty();
            if (success) {
                prefs.setLastSyncTime(System.currentTimeMillis());
            }
        } catch (IOException e) {
            success = false;
        }
        BooleanHolder holder = new BooleanHolder();
        holder.value = success;
        EventBus.getDefault().post(holder);
        return success;
    }
}
