/*
 * Builds the rows of the browser's popup menus for a menu type and wires each row to a
 * BrowserActions callback or to the MenuView hosting the menu. setActions and setView must both be
 * called before any row is clicked, because the listeners read those fields only at click time.
 * Plain rows go through addItem, which dismisses the current popup before running the row's
 * action. The "add this page to" and "page" rows then call view.show to open the type 2 or type 1
 * menu, which is how sub-menus chain. Header, ad-block and VPN rows keep their listeners as given,
 * with no dismiss wrapper.
 */
package com.melritix.browser.app.browser.menu;

import android.view.View;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.adapter.MenuItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuItemBuilder implements MenuProvider {
    /**
     * Set through setView; addItem's wrapper and the sub-menu rows call it on click.
     */
    private MenuView view;
    /**
     * Set through setActions and null until then, so a row clicked before that call cannot reach
     * its action.
     */
    private BrowserActions actions;


    @Override
    public void setView(MenuView v) {
        this.view = v;
    }

    /**
     * Returns a new list on each call. A type other than 0, 1 or 2 matches no case and yields an
     * empty list. isPage decides whether the page-only rows appear, and it also feeds the header's
     * refresh and bookmark state.
     */
    @Override
    public List<MenuItemAdapter.MenuItemBase> buildItems(boolean isPage, int type) {
        List<MenuItemAdapter.MenuItemBase> list = new ArrayList<>();
        switch (type) {
            case 0:
                addHeader(list, new MenuItemAdapter.HeaderItem.NavigationListener() {
                    @Override
                    public void goBack() {
                        actions.goBack();
                    }

                    @Override
                    public void goForward() {
                        actions.goForward();
                    }

                    @Override
                    public void refresh() {
                        actions.stopOrReload();
                    }

                    @Override
                    public boolean canRefresh() {
                        // Refresh is offered only on a page; whether it stops or reloads is left
                        // to actions.
                        return isPage;
                    }

                    @Override
                    public boolean canGoForward() {
                        return actions.canGoForward();
                    }

                    @Override
                    public int getBookmarkState() {
                        // Encodes three states: 0 when no page is shown, 1 when the page is
                        // bookmarked and 2 when it isn't. For example, isPage true with
                        // isBookmarked false gives 2.
                        return isPage ? (actions.isBookmarked() ? 1 : 2) : 0;
                    }

                    @Override
                    public boolean canGoBack() {
                        return actions.canGoBack();
                    }

                    @Override
                    public void setBookmarked(boolean bookmarked) {
                        actions.setBookmarked(bookmarked);

                    }
                });
                addButton(list, R.string.new_tab, R.drawable.ic_add_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.newTab();
                    }
                });
                addButton(list, R.string.new_private_tab, R.drawable.ic_add_box_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openPrivateTab();
                    }
                });
                addButton(list, R.string.bookmarks, R.drawable.ic_bookmark_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openBookmarks();
                    }
                });
                // The AdBlockItem listener stores the flag as the user's ad-block setting, which
                // the switch shows.
                addAdBlockSwitch(list, enabled -> applyAdBlock(enabled));
                // The switch shows the VPN state; toggling it or clicking the row opens the VPN
                // screen, where the connection is made.
                addVpnSwitch(list, new MenuItemAdapter.EnableVpnItem.EnableVpnListener() {
                    @Override
                    public void onEnabledChanged(boolean isEnabled) {
                        actions.openVpn();
                    }

                    @Override
                    public void onRootClick() {
                        actions.openVpn();
                    }
                });
                addButton(list, R.string.history, R.drawable.ic_history_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openHistory();
                    }
                });
                addButton(list, R.string.downloads, R.drawable.ic_file_download_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openDownloads();
                    }
                });
                // Share, the two sub-menu rows and find-in-page exist only for a page, so a menu
                // built with isPage false skips them.
                if (isPage) {
                    addButton(list, R.string.share, R.drawable.ic_share_black_24dp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actions.sharePage();
                        }
                    });
                    // Shown with an arrow and no icon (0). After addItem dismisses this popup, it
                    // opens the type 2 menu, passing isPage on and using the tapped row's Y as the
                    // vertical position.
                    addItem(list, R.string.add_this_page_to, 0, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.show(isPage, 2, v.getY());
                        }
                    });
                    // Uses the same chaining as the row above to open the type 1 save-and-print
                    // menu.
                    addItem(list, R.string.page, 0, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.show(isPage, 1, v.getY());
                        }
                    });
                    addButton(list, R.string.find_in_page, R.drawable.ic_find_in_page_black_24dp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actions.findInPage();
                        }
                    });
                }
                addItem(list, R.string.settings, R.drawable.ic_settings_black_24dp, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openSettings();
                    }
                });
                break;
            // Type 1 rows (save as HTML, save as PDF, print) are added with no isPage check.
            case 1:
                addButton(list, R.string.save_as_html, R.drawable.ic_file_download_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.saveAsHtml();
                    }
                });
                addButton(list, R.string.save_as_pdf, R.drawable.ic_picture_as_pdf_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.saveAsPdf();
                    }
                });
                addButton(list, R.string.print, R.drawable.ic_print_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.printPage();
                    }
                });
                break;
            // Type 2 rows: add a bookmark or open quick links.
            case 2:
                addButton(list, R.string.add_to_bookmarks, R.drawable.ic_bookmark_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.addBookmark();
                    }
                });
                addButton(list, R.string.add_to_quicklinks, R.drawable.ic_apps_black_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.openQuickLinks();
                    }
                });
                break;
        }
        return list;
    }

    /**
     * Adds a row without an arrow.
     */
    private void addButton(List<MenuItemAdapter.MenuItemBase> items, int textId, int iconId, View.OnClickListener listener) {
        addItem(items, textId, iconId, false, listener);
    }

    private void addItem(List<MenuItemAdapter.MenuItemBase> items, int textId, int iconId, boolean showArrow, View.OnClickListener listener) {
        // Resolves the label text now through the application context, so the built row holds a
        // fixed string.
        items.add(new MenuItemAdapter.TextMenuItem(App.getContext().getString(textId), showArrow,  iconId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the wrapped listener runs, so a listener that calls view.show
                // opens its new popup after the old one is gone rather than having it closed as
                // well. With a null listener the click only closes the menu.
                view.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }));
    }

    private void addAdBlockSwitch(List<MenuItemAdapter.MenuItemBase> items, MenuItemAdapter.AdBlockItem.AdBlockListener listener) {
        items.add(new MenuItemAdapter.AdBlockItem(listener));
    }

    private void addHeader(List<MenuItemAdapter.MenuItemBase> items, MenuItemAdapter.HeaderItem.NavigationListener listener) {
        items.add(new MenuItemAdapter.HeaderItem(listener));
    }

    private void addVpnSwitch(List<MenuItemAdapter.MenuItemBase> items, MenuItemAdapter.EnableVpnItem.EnableVpnListener listener) {
        items.add(new MenuItemAdapter.EnableVpnItem(listener));
    }

    /**
     * Stores the flag on the current user and saves at once, so the setting outlives this menu.
     */
    private void applyAdBlock(boolean isEnabled) {
        App.getCurrentUser().setAdBlockEnabled(isEnabled);
        App.saveUser();
    }

    @Override
    public void setActions(Object actions) {
        // Casts to BrowserActions, so an object that doesn't implement it throws
        // ClassCastException here, at setup rather than at click time.
        this.actions = (BrowserActions) actions;
    }

    /**
     * Callbacks the host implements. The rows above call them on click, and the header's listener
     * queries the boolean ones whenever it is asked.
     */
    public interface BrowserActions {

        void stopOrReload();
        boolean canGoBack();
        void goBack();
        void goForward();
        void newTab();
        void openPrivateTab();
        void openBookmarks();
        void openHistory();
        void openQuickLinks();
        void openDownloads();
        void openSettings();
        void sharePage();
        boolean isBookmarked();
        void setBookmarked(boolean value);
        void setDesktopMode(boolean value);
        void clearData();
        boolean canGoForward();
        void setNightMode(boolean isEnabled);
        int getPageProgress();
        void findInPage();
        void saveAsHtml();
        void printPage();
        void saveAsPdf();
        void addBookmark();
        void openVpn();
    }
}
