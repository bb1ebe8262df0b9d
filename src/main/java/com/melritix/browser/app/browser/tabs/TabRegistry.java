package com.melritix.browser.app.browser.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.helper.BundleStorage;
import com.melritix.browser.app.model.quicklink.AlbumGroupRepo;
import com.melritix.browser.app.model.quicklink.AlbumRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TabRegistry {

    private static TabRegistry instance;
    private TabComparator comparator;

    private List<Tab> regularTabs;
    private List<Tab> privateTabs;
    private List<Tab> protectedTabs;

    public TabRegistry() {
        Log.d("BrowserActs", "REG() " + this.toString());
        regularTabs = new LinkedList<>();
        privateTabs = new LinkedList<>();
        protectedTabs = new LinkedList<>();
        comparator = new TabComparator();
    }


    private List<Tab> getTabList(int tabCategory) {
        return filterTabList(tabCategory, null);
    }

    /**
     * Filters the tabs of a category by album title or group name.
     *
     * @param tabCategory 0 for regular tabs, 1 for private tabs, anything else for password-protected tabs.
     * @param filter search query.
     * @return the filtered list, or the category's own list if the query is empty.
     */
    private List<Tab> filterTabList(int tabCategory, String filter) {
        // Category 1 selects private tabs, 0 selects regular tabs, and any other value selects
        // password-protected tabs.
        List<Tab> filteredList = (tabCategory == 1) ? privateTabs : (tabCategory == 0) ? regularTabs : protectedTabs;
        // A null or empty query returns the category's own list, so callers that sort or change it
        // change the registry; any other query returns a new list.
        if (filter == null || filter.length() == 0) return filteredList;

        filter = filter.toLowerCase();
        List<Tab> newList = new ArrayList<>();
        HashMap<Long, String> namesById = AlbumGroupRepo.getNamesById();
        for (Tab tab : filteredList) {
            long groupId = tab.getAlbum().getGroupId();
            // A group id of Long.MAX_VALUE skips the group lookup, so those tabs can match on
            // album title only.
            String group = (groupId != Long.MAX_VALUE) ? namesById.get(groupId) : null;
            String albumTitle = tab.getAlbum().getTitle().toLowerCase();
            if (albumTitle.contains(filter) || (group != null && group.toLowerCase().contains(filter)))
                newList.add(tab);
        }

        return newList;
    }

    public static synchronized TabRegistry getInstance() {
        if (instance == null) instance = new TabRegistry();
        return instance;
    }

    /**
     * Adds a tab to the list of its category.
     *
     * @param tab tab to add.
     */
    public synchronized void addTab(Tab tab, int tabCategory) {

        getTabList(tabCategory).add(tab);

    }

    public synchronized void clearTabs() {
        Log.d("BrowserActs", "clear() " + this.toString());
        // New lists are assigned instead of clearing, so lists handed out earlier keep their old
        // contents; the tabs are not destroyed here.
        regularTabs = new LinkedList<>();
        privateTabs = new LinkedList<>();
        protectedTabs = new LinkedList<>();
    }

    /**
     * Finds tab by URL.
     *
     * @param url url to look for.
     * @return found tab, null otherwise.
     */
    public synchronized Tab findTabByUrl(String url) {
        for (Tab tab : regularTabs) {
            if (tab.getUrl() == null) continue;
            if (tab.getUrl().equalsIgnoreCase(url)) return tab;
        }
        return null;
    }

    /**
     * Returns the tabs of a category sorted by group and order within the group.
     */
    public List<Tab> getSortedTabs(int tabCategory) {
        List<Tab> tabs = getTabList(tabCategory);
        // Sorts the category list in place, so its stored order changes too.
        Collections.sort(tabs, comparator);
        return tabs;
    }

    public List<Tab> getSortedFilteredTabs(int tabCategory, String filter) {
        List<Tab> tabs = filterTabList(tabCategory, filter);
        // With an empty filter this sorts the category list itself; otherwise only the filtered
        // copy is sorted.
        Collections.sort(tabs, comparator);
        return tabs;
    }

    /**
     * Gets the amount of tabs as string.
     *
     * @return amount of tabs as string.
     */
    public synchronized String getTabCountText(int tabCategory) {
        return "" +getTabList(tabCategory).size() ;
    }

    /**
     * Returns the most recently opened tab.
     *
     * @param exception tab to ignore.
     * @return most recent tab not matching exception.
     */
    public synchronized Tab findMostRecentTabExcept(Tab exception) {
        // Any real time beats the start value; the result is null when the list is empty or holds
        // only the excluded tab.
        long maxTime = Long.MIN_VALUE;
        Tab mostRecent = null;

        List<Tab> currentTabs = getTabList(exception.getTabId());

        // The private and protected lists both fall back to the regular list, so the search always runs
        // over regular tabs.
        if (currentTabs == privateTabs || currentTabs == protectedTabs)  currentTabs = getTabList(0);

        for (Tab tab : currentTabs) {
            long time = tab.getAlbum().getTime();

            // Identity comparison; with equal times the first tab found wins.
            if ((time > maxTime) && exception != tab) {
                maxTime = time;
                mostRecent = tab;
            }
        }

        return mostRecent;
    }

    /**
     * Returns the amount of tabs in the list.
     * @return the amount of tabs in the list.
     */
    public synchronized int countTabs(int tabCategory) {
        return getTabList(tabCategory).size();
    }

    /**
     * Deletes the tab's album with its images, then destroys and removes the tab.
     *
     * @param tab tab to remove.
     */
    public synchronized void removeTab(Tab tab, int categoryId) {

        // The album is deleted before the tab is destroyed and removed from its list.
        AlbumRepo.deleteWithImages(tab.getAlbum());

        List<Tab> tabList = getTabList(categoryId);


       if (tab instanceof BrowserWebView) ((BrowserWebView) tab).destroy();


        // A tab not in this list leaves the list unchanged, though its album was still stored and
        // its view destroyed.
        tabList.remove(tab);



    }

    public Map<Long, Bundle> loadSavedTabs() {
        Bundle bundle = BundleStorage.readBundle(App.getContext(), "SAVED_TABS.parcel");
        Map<Long, Bundle> bundleIds = new HashMap<>();
        if (bundle != null)
            for (String key : bundle.keySet()) {
                if (!key.startsWith("WEBVIEW_")) continue; // ignore
                Bundle b = bundle.getBundle(key);
                // 8 is the length of "WEBVIEW_".
                String idString = key.substring(8);
                // Unparseable ids fall back to 0, so such entries overwrite one another in the
                // map.
                long id = 0;
                try {
                    id = Long.parseLong(idString);
                } catch (NumberFormatException ignored) {
                }
                bundleIds.put(id, b);

            }
        // The file is deleted even when nothing was read, so saved tabs are restored at most once.
        BundleStorage.deleteFile(App.getContext(), "SAVED_TABS.parcel");

        return bundleIds;
    }

    /**
     * Stores the regular tabs' state on disk. Can be loaded by loadSavedTabs.
     */
    public void saveTabs() {
        Bundle toSave = new Bundle(ClassLoader.getSystemClassLoader());
        for (Tab tab : regularTabs) {
            // Tabs without a URL and tabs that are not BrowserWebView are not saved; tabs sharing
            // an album index overwrite each other's entry.
            if (TextUtils.isEmpty(tab.getUrl())) continue;
            Bundle b = new Bundle(ClassLoader.getSystemClassLoader());
            if (tab instanceof BrowserWebView) {
                ((BrowserWebView) tab).saveState(b);
                toSave.putBundle("WEBVIEW_" + tab.getAlbum().index, b);
            }
        }
        BundleStorage.persistBundle(App.getContext(), toSave, "SAVED_TABS.parcel");
    }

    /**
     * Replaces an old tab with a new one.
     *
     * @param oldTab old tab to replace.
     * @param newTab new tab to replace with.
     */
    public synchronized void replaceTab(Tab oldTab, Tab newTab, int categoryId) {

        List<Tab> currentTabs = getTabList(categoryId);
        int index = currentTabs.indexOf(oldTab);

        // An unknown old tab leaves the list unchanged and the new tab is not added.
        if (index == -1)  return;

        if (currentTabs.get(index) instanceof BrowserWebView) ((BrowserWebView) currentTabs.get(index)).destroy();

        // The new tab takes the same position, keeping list order.
        currentTabs.set(index, newTab);

    }

    /**
     * Orders by group id, then by order within the group; Long.MAX_VALUE group ids sort last.
     */
    public class TabComparator implements Comparator<Tab> {
        @Override
        public int compare(Tab lhs, Tab rhs) {

            if (lhs.getAlbum().getGroupId() < rhs.getAlbum().getGroupId()) return -1;

            if (lhs.getAlbum().getGroupId() > rhs.getAlbum().getGroupId()) return 1;

            if (lhs.getAlbum().getGroupOrder() < rhs.getAlbum().getGroupOrder()) return -1;

            if (lhs.getAlbum().getGroupOrder() > rhs.getAlbum().getGroupOrder()) return 1;

            return 0;
        }
    }


}
