/*
 * Wraps a list of predefined quick links, null until assigned.
 */
package com.melritix.browser.app.events;

import com.melritix.browser.app.model.PreDefinedQuickLink;

import java.util.List;

public class QuickLinkHolder {
    public List<PreDefinedQuickLink> quickLinks;
}
