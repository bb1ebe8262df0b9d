package com.melritix.browser.app.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by App for every activity of the process. Remembers the activity that is in front
 * (resumed), so code without an activity at hand can show something on it.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;

    /**
     * The resumed activity, or null while none is in front.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Another activity may already have resumed; only the one leaving the front is dropped.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
