/*
 * Wraps one boolean, set at construction, that callers can change later.
 */
package com.melritix.browser.app.events;

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
