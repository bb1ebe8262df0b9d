/*
 * Defines what the tab screens require of a browser tab: its identity and type, page state such as
 * URL and favicon, navigation, activity state, and an attached album and controller.
 */
package com.melritix.browser.app.browser.tabs;

import android.graphics.Bitmap;

import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.model.Album;

public interface Tab {

    int getTabId();

    void reload();

    void setForeground(boolean isForeground);

    String getUrl();

    void setAlbum(Album album);

    Album getAlbum();

    Bitmap getFaviconIcon();

    void setBrowserController(BrowserWebView.BrowserController browserController);

    boolean isActive();

    void goBack();

    void setTabType(int type);
}
