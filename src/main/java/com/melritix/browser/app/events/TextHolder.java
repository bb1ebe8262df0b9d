package com.melritix.browser.app.events;

/**
 * Wraps one String in a public field, null until assigned.
 */
public class TextHolder {
    public String text;
}
