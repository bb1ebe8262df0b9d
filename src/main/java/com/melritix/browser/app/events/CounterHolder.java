/*
 * Volatile count raised by increment, plus two free public int fields.
 */
package com.melritix.browser.app.events;

public class CounterHolder {
    private volatile int count = 0;
    public int first, second;

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
