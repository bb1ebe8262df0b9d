package com.melritix.browser.app.helper;

import androidx.appcompat.app.c_2;

public class ActivityHelper {

    /**
     * Keeps no reference to the activity, so release() has nothing to free.
     */
    public ActivityHelper(c_2 activity) {
    }

    public void release() {
    }

}
