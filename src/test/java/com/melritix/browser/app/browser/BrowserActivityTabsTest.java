/*
 * Robolectric tests of tabs on the browser screen. They open tabs through the menu and watch the
 * tab counter, which counts only the tabs of the kind now shown: 3 normal tabs, but 1 once a
 * private tab is current. In the tab grid a tab is picked, swiped away or deleted, and closing the
 * last normal tab leaves a new blank tab. Dragging one tab onto another makes a named group, which
 * can then be searched, renamed and deleted. The last test seeds grouped albums to check that a
 * group header still opens its menu after a row above it is removed.
 */
package com.melritix.browser.app.browser;

import static com.melritix.browser.app.browser.BrowserScreenRig.currentTab;
import static com.melritix.browser.app.browser.BrowserScreenRig.drag;
import static com.melritix.browser.app.browser.BrowserScreenRig.findRow;
import static com.melritix.browser.app.browser.BrowserScreenRig.menu;
import static com.melritix.browser.app.browser.BrowserScreenRig.row;
import static com.melritix.browser.app.browser.BrowserScreenRig.shownTabList;
import static com.melritix.browser.app.browser.BrowserScreenRig.submit;
import static com.melritix.browser.app.browser.BrowserScreenRig.swipe;
import static com.melritix.browser.app.browser.BrowserScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.tabs.Tab;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.quicklink.AlbumGroupRepo;
import com.melritix.browser.app.model.quicklink.AlbumRepo;
import com.melritix.browser.app.view.SearchView;
import com.mobile.web.browser.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** New tabs, the tab grid and the tab counter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class BrowserActivityTabsTest {

    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backendAndSearch();

    @Test
    public void newTabsAreCountedAndTheGridSelectsClosesAndSwipesThemAway() {
        BrowserActivity activity = BrowserScreenRig.start().get();
        SearchView input = activity.findViewById(R.id.tvInput);
        TextView counter = activity.findViewById(R.id.tvSwitchLayoutCounter);
        assertEquals("1", counter.getText().toString());
        submit(input, "one.example");
        // Kept so the test can check later that picking the row brings back this same tab object.
        Tab one = currentTab(activity);
        menu(activity, R.string.new_tab);
        // A new tab is a BlankWebView, the quick-link page, until an address is submitted.
        assertTrue(currentTab(activity) instanceof BlankWebView);
        submit(input, "two.example");
        menu(activity, R.string.new_tab);
        assertEquals("3", counter.getText().toString());
        menu(activity, R.string.new_private_tab);
        // A private tab reports tab id 1, and the counter then counts private tabs only, so it
        // reads "1".
        assertEquals(1, currentTab(activity).getTabId());
        assertEquals("1", counter.getText().toString());

        tap(activity.findViewById(R.id.swithButton));
        ViewPager pager = activity.findViewById(R.id.vpTabs);
        // The grid opens on page 1 while the private tab is current. Page 0 holds the normal tabs,
        // so the pager is moved there before they are looked up.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        RecyclerView tabs = shownTabList(activity);
        tap(row(tabs, "http://one.example"));
        // Picking a tab hides the grid and makes that tab current, and the counter goes back to
        // the 3 normal tabs.
        assertEquals(View.GONE, activity.findViewById(R.id.vgTabs).getVisibility());
        assertSame(one, currentTab(activity));
        assertEquals("3", counter.getText().toString());

        tap(activity.findViewById(R.id.swithButton));
        tabs = shownTabList(activity);
        // A swipe across the list's full width closes the tab, and the counter drops to 2.
        swipe(tabs, row(tabs, "http://two.example"), tabs.getWidth());
        assertNull(findRow(tabs, "http://two.example"));
        assertEquals("2", counter.getText().toString());
        // "Main Screen" is the row title of the blank tab. Its delete icon is hit with touchTap,
        // and the counter drops to 1.
        BrowserScreenRig.touchTap(row(tabs, "Main Screen").findViewById(R.id.ivDelete));
        assertNull(findRow(tabs, "Main Screen"));
        assertEquals("1", counter.getText().toString());

        // The last normal tab closed leaves a new quick-link tab in its place.
        BrowserScreenRig.touchTap(row(tabs, "http://one.example").findViewById(R.id.ivDelete));
        assertTrue(currentTab(activity) instanceof BlankWebView);
        // The counter stays at 1, because the new blank tab takes the closed tab's place.
        assertEquals("1", counter.getText().toString());
    }

    @Test
    public void draggingATabOntoAnotherGroupsThemAndTheGroupIsRenamedSearchedAndDeleted() {
        BrowserActivity activity = BrowserScreenRig.start().get();
        SearchView input = activity.findViewById(R.id.tvInput);
        submit(input, "a.example");
        menu(activity, R.string.new_tab);
        submit(input, "b.example");
        menu(activity, R.string.new_tab);
        submit(input, "c.example");
        tap(activity.findViewById(R.id.swithButton));
        RecyclerView tabs = shownTabList(activity);

        View a = row(tabs, "http://a.example");
        View b = row(tabs, "http://b.example");
        // Dropping b onto a's position groups the two tabs and opens the name editor in the list.
        drag(tabs, b, a.getX() - b.getX(), a.getY() - b.getY());
        View save = activity.findViewById(R.id.llSave);
        assertNotNull("the new group asks for its name", save);
        ((EditText) tabs.findViewById(R.id.etName)).setText("Work");
        tap(save);
        // The group's name is saved to AlbumGroupRepo some time after the tap, so the test waits
        // for it.
        TestSupport.waitFor("the group's name", () -> AlbumGroupRepo.getNamesById().containsValue("Work"));

        EditText query = activity.findViewById(R.id.etSearchField);
        // The lowercase query "work" still finds the group "Work". It shows the group's tabs a and
        // b and hides c.
        query.setText("work");
        row(tabs, "http://a.example");
        row(tabs, "http://b.example");
        assertNull(findRow(tabs, "http://c.example"));
        // Clearing the search brings c back.
        tap(activity.findViewById(R.id.ivSearchDelete));
        row(tabs, "http://c.example");

        // clickView is the group header. Tapping it opens the group menu, and rename reuses the
        // same name field and save button.
        tap(tabs.findViewById(R.id.clickView));
        tap(activity.findViewById(R.id.llRename));
        ((EditText) tabs.findViewById(R.id.etName)).setText("Home");
        tap(activity.findViewById(R.id.llSave));
        TestSupport.waitFor("the new name", () -> AlbumGroupRepo.getNamesById().containsValue("Home"));

        tap(tabs.findViewById(R.id.clickView));
        tap(activity.findViewById(R.id.llDelete));
        // Deleting the group removes its name and closes its tabs a and b. Only c is left, so the
        // counter reads "1".
        TestSupport.waitFor("the deleted group", () -> AlbumGroupRepo.getNamesById().isEmpty());
        assertNull(findRow(tabs, "http://a.example"));
        assertNull(findRow(tabs, "http://b.example"));
        row(tabs, "http://c.example");
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvSwitchLayoutCounter)).getText().toString());
    }

    /** Groups "One" (T0, T1) and "Two" (T2), then T3 alone: T0 closed, the header of "Two" still finds its group. */
    @Test
    public void aHeaderTappedAfterATabAboveItClosedOpensItsGroupMenu() {
        // The albums get times spaced 0 to 3 ms apart. T0 and T1 are in group 1 and T2 is in group
        // 2. T3 gets Long.MAX_VALUE, the value used here for the tab the comment above calls
        // alone.
        for (int i = 0; i < 4; i++) {
            Album album = AlbumRepo.newAlbum();
            album.url = "http://t" + i + ".example";
            album.title = "T" + i;
            album.time += i;
            album.setGroupId(i < 2 ? 1 : i == 2 ? 2 : Long.MAX_VALUE);
            AlbumRepo.saveAlbum(album, false);
        }
        // The group names are created with ids that match the group ids set on the albums.
        AlbumGroupRepo.create(1, "One");
        AlbumGroupRepo.create(2, "Two");
        BrowserActivity activity = BrowserScreenRig.start().get();
        tap(activity.findViewById(R.id.swithButton));
        RecyclerView tabs = shownTabList(activity);
        // Closing T0 removes a row above the "Two" header, so the header's position in the list
        // moves.
        BrowserScreenRig.touchTap(row(tabs, "T0").findViewById(R.id.ivDelete));
        tap(row(tabs, "Two").findViewById(R.id.clickView));
        // The rename entry shows up only if the tap opened the group menu.
        assertNotNull(activity.findViewById(R.id.llRename));
    }
}

