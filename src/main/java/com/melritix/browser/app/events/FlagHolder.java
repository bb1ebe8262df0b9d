/*
 * Wraps one boolean flag, false until assigned.
 */
package com.melritix.browser.app.events;

public class FlagHolder {
    public boolean flag;
}
