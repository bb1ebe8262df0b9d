/*
 * Delivers a finished count to the CountTask's callback on the main thread; that callback must be
 * non-null.
 */
package com.melritix.browser.app;

class CountPoster implements Runnable {

    final CountTask runner;
    final int count;

    CountPoster(CountTask runner, int count) {
        this.runner = runner;
        this.count = count;
    }

    @Override
    public void run() {
        runner.callback.onResult(count);
    }
}
