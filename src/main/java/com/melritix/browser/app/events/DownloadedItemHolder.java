/*
 * Wraps one DownloadedItem in a public field, null until assigned.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.model.DownloadedItem;

public class DownloadedItemHolder {
    public DownloadedItem item;
}
