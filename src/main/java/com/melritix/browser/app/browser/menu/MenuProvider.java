/*
 * Contract for building popup menu rows: set the view and actions first, then build the items for
 * a menu type.
 */
package com.melritix.browser.app.browser.menu;

import com.melritix.browser.app.browser.adapter.MenuItemAdapter;

import java.util.List;

public interface MenuProvider {
    void setView(MenuView v);

    /**
     * @param type 0=normal, 1=page, 2=addPageTo
     */
    List<com.melritix.browser.app.browser.adapter.MenuItemAdapter.MenuItemBase> buildItems(boolean isPage, int type);

    void setActions(Object actions);
}
