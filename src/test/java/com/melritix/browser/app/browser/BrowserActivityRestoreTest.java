/*
 * Tests that tabs come back on the next start of BrowserActivity. The first test closes a session
 * and reads the tabs back from SAVED_TABS.parcel in the files directory. The second test has no
 * such file, so tabs are rebuilt from albums saved through AlbumRepo. Both tests count the
 * restored tabs with the switch counter and open the tab grid to check that a tab that was not
 * shown loads its address when picked.
 */
package com.melritix.browser.app.browser;

import static com.melritix.browser.app.browser.BrowserScreenRig.currentTab;
import static com.melritix.browser.app.browser.BrowserScreenRig.finishLoading;
import static com.melritix.browser.app.browser.BrowserScreenRig.menu;
import static com.melritix.browser.app.browser.BrowserScreenRig.row;
import static com.melritix.browser.app.browser.BrowserScreenRig.shownTabList;
import static com.melritix.browser.app.browser.BrowserScreenRig.submit;
import static com.melritix.browser.app.browser.BrowserScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.model.Album;
import com.melritix.browser.app.model.quicklink.AlbumRepo;
import com.melritix.browser.app.view.SearchView;
import com.mobile.web.browser.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tabs are saved when the browser leaves and come back on the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserScreenRig.ShownListPopupWindow.class)
public class BrowserActivityRestoreTest {

    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backendAndSearch();

    @Test
    public void normalTabsComeBackWithTheirPagesOnTheNextStart() {
        // The first session opens two normal tabs (a.example and b.example) and then a private
        // tab.
        ActivityController<BrowserActivity> first = BrowserScreenRig.start();
        SearchView input = first.get().findViewById(R.id.tvInput);
        submit(input, "a.example");
        finishLoading((BrowserWebView) currentTab(first.get()));
        menu(first.get(), R.string.new_tab);
        submit(input, "b.example");
        finishLoading((BrowserWebView) currentTab(first.get()));
        menu(first.get(), R.string.new_private_tab);
        // The private tab is left unfinished and is not counted after the restart, where the
        // counter reads "2".
        submit(input, "secret.example");
        // Pausing is what leads to the tab file being written; the wait below then lets that write
        // finish.
        first.pause();
        File saved = new File(App.getContext().getFilesDir(), "SAVED_TABS.parcel");
        // (Robolectric's WebView puts its live history list into the saved state: let the file be
        // written before the tabs are destroyed and their history cleared.)
        boolean[] written = {false};
        // An empty job whose callback sets the flag. Waiting for that callback relies on the save
        // queued at pause running before this job.
        DbExecutor.getInstance().submitWithCallback(() -> { }, () -> written[0] = true);
        TestSupport.waitFor("the saved tabs", () -> written[0]);
        assertTrue(saved.exists());
        // The first activity is destroyed only after the file is known to exist.
        first.stop().destroy();

        BrowserActivity next = BrowserScreenRig.start().get();
        assertEquals("2", ((TextView) next.findViewById(R.id.tvSwitchLayoutCounter)).getText().toString());
        BrowserWebView shown = (BrowserWebView) currentTab(next);
        // The restored current tab is b.example, the last normal tab shown. Its tab id is 0, while
        // the tabs test sees id 1 for a private tab.
        assertEquals("http://b.example", shown.getUrl());
        assertEquals(0, shown.getTabId());
        tap(next.findViewById(R.id.swithButton));
        RecyclerView tabs = shownTabList(next);
        // The other restored tab is listed by its address, and picking it is what loads its page.
        tap(row(tabs, "http://a.example"));
        BrowserWebView restored = (BrowserWebView) currentTab(next);
        assertEquals("http://a.example", shadowOf(restored).getLastLoadedUrl());
        // The file is gone after being read, so a later start does not restore the same tabs
        // again.
        assertFalse("read once", saved.exists());
        // Picking the row switches to a different tab object, not the one that was already shown.
        assertTrue(restored != shown);
    }

    @Test
    public void withoutTheSavedFileTabsComeBackFromTheirAlbumsAndTheNewestLoadsItsAddress() {
        Album older = AlbumRepo.newAlbum();
        older.url = "http://older.example";
        older.title = "Older";
        Album newer = AlbumRepo.newAlbum();
        newer.url = "http://newer.example";
        newer.title = "Newer";
        // Newer's time is 1000 ms after Older's, so the two albums have a clear newest one.
        newer.time = older.time + 1000;
        AlbumRepo.saveAlbum(older, false);
        AlbumRepo.saveAlbum(newer, false);

        BrowserActivity activity = BrowserScreenRig.start().get();
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvSwitchLayoutCounter)).getText().toString());
        // Only the newest album is loaded on start; the older one loads its address once it is
        // picked from the grid by its title.
        assertEquals("http://newer.example", shadowOf((BrowserWebView) currentTab(activity)).getLastLoadedUrl());
        tap(activity.findViewById(R.id.swithButton));
        tap(row(shownTabList(activity), "Older"));
        assertEquals("http://older.example", shadowOf((BrowserWebView) currentTab(activity)).getLastLoadedUrl());
    }
}
