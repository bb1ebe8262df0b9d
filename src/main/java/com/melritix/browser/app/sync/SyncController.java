/*
 * Base sync controller whose three hooks do nothing unless a subclass overrides them.
 */
package com.melritix.browser.app.sync;

public abstract class SyncController {

    public void start() {

    }

    public void stop() {

    }

    public void syncNow() {
    }
}
