/*
 * Counts recent records on the executor thread by taking the size of the list returned for page
 * arguments Integer.MAX_VALUE and 0, then posts the number to the main thread through CountPoster.
 */
package com.melritix.browser.app;

import com.melritix.browser.app.model.quicklink.RecordRepository;

class CountTask implements Runnable {

    final WebTaskExecutor.CountCallback callback;

    CountTask(WebTaskExecutor.CountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        int size = RecordRepository.getRecentRecordsPage(Integer.MAX_VALUE, 0).size();
        App.getMainHandler().post(new CountPoster(this, size));
    }
}
