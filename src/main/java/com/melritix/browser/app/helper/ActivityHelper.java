/*
 * Holds nothing: the constructor ignores its activity, and release does nothing.
 */
package com.melritix.browser.app.helper;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHelper {

    public ActivityHelper(AppCompatActivity activity) {
    }

    public void release() {
    }

}
