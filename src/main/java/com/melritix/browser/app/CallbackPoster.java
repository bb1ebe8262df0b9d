/*
 * Runs on the main thread after a CallbackRunnable's task and calls its completion callback, if
 * one was given.
 */
package com.melritix.browser.app;

class CallbackPoster implements Runnable {

    final CallbackRunnable runner;

    CallbackPoster(CallbackRunnable runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        if (runner.callback != null) {
            runner.callback.onComplete();
        }
    }

}
