/*
 * Wraps one QuickLinkItem in a public field, null until assigned.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.model.QuickLinkItem;

public class QuickLinkItemHolder {
    public QuickLinkItem item;
}
