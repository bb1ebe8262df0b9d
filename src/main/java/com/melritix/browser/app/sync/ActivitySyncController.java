package com.melritix.browser.app.sync;

public class ActivitySyncController extends SyncController {

    /**
     * The activity passed in is not stored by this constructor.
     */
    public ActivitySyncController(SyncActivity syncActivity) {
    }
}
