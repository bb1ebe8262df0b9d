/*
 * Groups a name and a DownloadedItem with a selected flag starting false.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.model.DownloadedItem;

public class DownloadHolder {
    public String name;
    public DownloadedItem item;
    public boolean selected = false;
}
