/*
 * Opens the browser's main menu through BrowserScreenRig and taps its header buttons, rows,
 * submenu rows and switches. Each effect is checked: web view calls, bookmarks and quick links in
 * the repositories, activities started, stored user settings, downloads and print jobs. The
 * StandIns rule starts the backend for each test, a MockWebServer serves one titled page, and
 * RecordingPrintManager takes the place of the platform print service, so printing only records
 * job names.
 */
package com.melritix.browser.app.browser;

import static com.melritix.browser.app.browser.BrowserScreenRig.currentTab;
import static com.melritix.browser.app.browser.BrowserScreenRig.finishLoading;
import static com.melritix.browser.app.browser.BrowserScreenRig.popupRow;
import static com.melritix.browser.app.browser.BrowserScreenRig.popupView;
import static com.melritix.browser.app.browser.BrowserScreenRig.submit;
import static com.melritix.browser.app.browser.BrowserScreenRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SwitchCompat;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.bookmarks.BookmarkActivity;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.download.DownloadsActivity;
import com.melritix.browser.app.history.HistoryActivity;
import com.melritix.browser.app.model.User;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.melritix.browser.app.model.quicklink.QuickLinkRepository;
import com.melritix.browser.app.settings.SettingsActivity;
import com.melritix.browser.app.vpn.ui.VpnMainActivity;
import com.mobile.web.browser.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowListPopupWindow;

import de.blinkt.openvpn.core.VpnStatus;

/** Every row of the main menu does what it says and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserScreenRig.ShownListPopupWindow.class, BrowserActivityMenuTest.RecordingPrintManager.class})
public class BrowserActivityMenuTest {

    // Runs TestSupport.reset and starts the backend before setUp, and stops the backend after
    // tearDown.
    @Rule
    public final TestSupport.StandIns standIns = TestSupport.StandIns.backend();

    private MockWebServer site;
    private BrowserActivity activity;

    /** The print service of the device: it records the jobs it is given. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * The list is static, so it outlives a single test, and setUp clears it.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only the job name is kept; nothing is printed and the caller gets no job back.
            jobs.add(printJobName);
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        site = new MockWebServer();
        // The quick link added from this page is later named after this title.
        site.enqueue(new MockResponse().setBody("<html><head><title>Local page</title></head><body>Hi</body></html>"));
        site.start();
        RecordingPrintManager.jobs.clear();
    }

    @After
    public void tearDown() throws Exception {
        site.shutdown();
        // Undoes the startVPN of the switches test, so that connection is not carried into another
        // test.
        VpnStatus.stopVPN();
    }

    private BrowserWebView openPage(String address) {
        submit(activity.findViewById(R.id.tvInput), address);
        BrowserWebView web = (BrowserWebView) currentTab(activity);
        finishLoading(web);
        return web;
    }

    private void openMenu() {
        tap(activity.findViewById(R.id.btnMenu));
    }

    private void menu(String... path) {
        openMenu();
        // Each label is tapped in turn, so a path of two labels reaches a row of a submenu.
        for (String label : path) tap(popupRow(label));
    }

    private String started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an intent with no
        // component, and null when nothing was started. Each call takes that intent off
        // Robolectric's record.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static int icon(ImageButton button) {
        // Returns the resource id the drawable was created from, which is compared with the
        // bookmark icons below.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHeaderGoesBackAndForwardRefreshesAndShowsAndTogglesTheBookmark() {
        activity = BrowserScreenRig.start().get();
        openPage("a.example");
        // Opening two pages makes back available but not forward.
        BrowserWebView web = openPage("b.example");

        openMenu();
        // An alpha of 0.54 marks a usable button and 0.25 an unusable one, so back and refresh are
        // usable, forward is not, and the page is not yet bookmarked.
        assertEquals(0.54f, popupView(R.id.ivLeftArrow).getAlpha(), 0.001f);
        assertEquals(0.25f, popupView(R.id.ivRightArrow).getAlpha(), 0.001f);
        assertEquals(0.54f, popupView(R.id.ivRefresh).getAlpha(), 0.001f);
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(popupView(R.id.ivAddToBookmarks)));
        tap(popupView(R.id.ivLeftArrow));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap(popupView(R.id.ivRefresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        tap(popupView(R.id.ivAddToBookmarks));
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(popupView(R.id.ivAddToBookmarks)));
        TestSupport.waitFor("the bookmark", () -> BookmarkRepo.findByUrl("http://a.example", true) != null);

        openMenu();
        // Opened again, the header still shows the filled icon. Removal is checked without
        // waiting, unlike saving.
        openMenu();
        assertEquals(R.drawable.ic_bookmark_black_24dp, icon(popupView(R.id.ivAddToBookmarks)));
        tap(popupView(R.id.ivAddToBookmarks));
        assertNull(BookmarkRepo.findByUrl("http://a.example", true));
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, icon(popupView(R.id.ivAddToBookmarks)));
        // After the back step, forward is usable.
        assertEquals(0.54f, popupView(R.id.ivRightArrow).getAlpha(), 0.001f);
        tap(popupView(R.id.ivRightArrow));
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }

    @Test
    public void theRowsOpenTheirScreensAndTheSwitchesShowAndChangeTheirState() {
        // The VPN is connected before the screen starts, so the VPN switch reads as on.
        VpnStatus.startVPN("vpn.example", "10.0.0.1");
        activity = BrowserScreenRig.start().get();

        menu(activity.getString(R.string.bookmarks));
        // Each row starts its screen, and started takes the intent off the record, so the next
        // check sees only the next row's intent.
        assertEquals(BookmarkActivity.class.getName(), started());
        menu(activity.getString(R.string.history));
        assertEquals(HistoryActivity.class.getName(), started());
        menu(activity.getString(R.string.downloads));
        assertEquals(DownloadsActivity.class.getName(), started());
        menu(activity.getString(R.string.settings));
        assertEquals(SettingsActivity.class.getName(), started());

        openMenu();
        SwitchCompat adBlock = popupView(R.id.enableAdBlock);
        assertTrue(adBlock.isChecked());
        tap(adBlock);
        assertFalse(App.getCurrentUser().isAdBlockEnabled());
        // A new User loaded from storage shows that the change was saved, not only kept in memory.
        User stored = new User();
        stored.load();
        assertFalse(stored.isAdBlockEnabled());
        SwitchCompat vpn = popupView(R.id.enableVpn);
        assertTrue(vpn.isChecked());
        // Tapping clRoot opens the VPN screen and closes the popup.
        tap(popupView(R.id.clRoot));
        assertEquals(VpnMainActivity.class.getName(), started());
        assertFalse(ShadowListPopupWindow.getLatestListPopupWindow().isShowing());

        openMenu();
        assertFalse(((SwitchCompat) popupView(R.id.enableAdBlock)).isChecked());
        // Tapping the switch itself also opens the VPN screen.
        tap(popupView(R.id.enableVpn));
        assertEquals(VpnMainActivity.class.getName(), started());
    }

    @Test
    public void aPageIsSharedAddedSavedPrintedAndSearched() throws Exception {
        // Registers a share target for plain text, so the share row has an app to offer in its
        // chooser.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        activity = BrowserScreenRig.start().get();
        String url = site.url("/page").toString();
        openPage(url);

        menu(activity.getString(R.string.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, and that intent's text holds the page's address.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));

        menu(activity.getString(R.string.add_this_page_to), activity.getString(R.string.add_to_bookmarks));
        TestSupport.waitFor("the bookmark", () -> BookmarkRepo.findByUrl(url, true) != null);
        menu(activity.getString(R.string.add_this_page_to), activity.getString(R.string.add_to_quicklinks));
        TestSupport.waitFor("the quick link", () -> QuickLinkRepository.findByUrl(url) != null);
        assertEquals("Local page", QuickLinkRepository.findByUrl(url).getUrlName());

        menu(activity.getString(R.string.page), activity.getString(R.string.save_as_html));
        // Saving as HTML adds one downloaded item, with no wait needed.
        assertEquals(1, DownloadedItemRepo.getAll().size());
        menu(activity.getString(R.string.page), activity.getString(R.string.save_as_pdf));
        menu(activity.getString(R.string.page), activity.getString(R.string.print));
        // Two jobs are recorded, because saving as PDF and printing both go through the print
        // service.
        assertEquals(2, RecordingPrintManager.jobs.size());

        menu(activity.getString(R.string.find_in_page));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgFindBar).getVisibility());
    }
}
