/*
 * Wraps a task so that, once it finishes on the worker thread, its completion callback is posted
 * to the main thread.
 */
package com.melritix.browser.app;

class CallbackRunnable implements Runnable {

    final Runnable task;
    final DbExecutor.CompletionCallback callback;

    CallbackRunnable(Runnable task, DbExecutor.CompletionCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the task throws, no post happens and the callback never runs.
        task.run();
        App.getMainHandler().post(new CallbackPoster(this));
    }
}
