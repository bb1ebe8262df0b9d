/*
 * Single-method listener interface whose implementers receive onTutorialDone, with no arguments.
 */
package com.melritix.browser.app.tutorial;

public interface TutorialCallback {
    void onTutorialDone();
}
