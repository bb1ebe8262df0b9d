/*
 * Wraps one Tab in a public field, null until assigned.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.browser.tabs.Tab;

public class TabHolder {
    public Tab tab;
}
