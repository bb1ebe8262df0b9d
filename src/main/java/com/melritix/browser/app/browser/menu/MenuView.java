/*
 * Contract the menu builder uses to close or reopen the popup.
 */
package com.melritix.browser.app.browser.menu;

public interface MenuView {
   void dismiss();
   void show(boolean isPage, int type, float y);
}
