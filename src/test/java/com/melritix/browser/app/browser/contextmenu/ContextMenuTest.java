/*
 * Exercises the long-press menu of a tab: a shadowed hit test result tells the page what lies
 * under the finger, showContextMenu builds an AlertDialog, and longPressAndPick clicks the row
 * whose text matches a string resource. The first test chains link, e-mail and phone rows and
 * reads the started intents or the clipboard; the second saves and views data: images, waiting on
 * background work with TestSupport.waitFor. Each test gets a fresh activity with one tab at
 * example.com, stopped again in tearDown.
 */
package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.mobile.web.browser.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The long-press menu of a page on a link, an image, an e-mail address and a phone number. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {
    private ActivityController<BrowserActivity> browser;
    /**
     * Not final: the first test repoints it at the new tab, so later long presses go to the
     * current tab.
     */
    private BrowserWebView page;

    @Before
    public void setUp() {
        TestSupport.reset();
        browser = BrowserScreenRig.start();
        page = BrowserScreenRig.open(browser.get(), "example.com");
    }

    @After
    public void tearDown() {
        BrowserScreenRig.stop(browser);
    }

    /** A long press on what the page reports under the finger, then a tap on the menu row with this title. */
    private void longPressAndPick(int hitType, String extra, int title) {
        // The menu reads this result, so the hit type decides which rows exist and extra is the
        // link, address, number or image source.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(hitType, extra));
        assertTrue(page.showContextMenu());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = menu.getListView();
        String wanted = browser.get().getString(title);
        // Rows are matched by displayed text, not position, so reordering the menu leaves the
        // tests working; no match throws with the missing text.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (wanted.equals(rows.getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Idled so that work the click posts to the main looper is done before the caller
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    @Test
    public void linkEmailAndPhoneRowsDoWhatTheySay() {
        // Open in new tab adds a tab, counter 2, makes it current and loads the link there.
        longPressAndPick(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/next", R.string.open_new_tab_menu);
        assertEquals("2", ((android.widget.TextView) browser.get().findViewById(R.id.tvSwitchLayoutCounter)).getText().toString());
        BrowserWebView newTab = (BrowserWebView) BrowserScreenRig.currentTab(browser.get());
        assertEquals("https://example.org/next", shadowOf(newTab).getLastLoadedUrl());

        // Later presses go to the new tab, which is now current.
        page = newTab;
        longPressAndPick(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/copied", R.string.copy_link);
        ClipboardManager clipboard = (ClipboardManager) browser.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressAndPick(WebView.HitTestResult.EMAIL_TYPE, "me@example.org", R.string.send_email);
        Intent mail = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address is put in EXTRA_EMAIL as an array, not a single string.
        assertEquals("me@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        longPressAndPick(WebView.HitTestResult.PHONE_TYPE, "+15551234", R.string.phone_make_call);
        // Call and SMS wrap the raw number in tel: and smsto: URIs; add contact passes it bare as
        // the contacts insert PHONE extra.
        assertEquals("tel:+15551234", shadowOf(browser.get()).getNextStartedActivity().getDataString());
        longPressAndPick(WebView.HitTestResult.PHONE_TYPE, "+15551234", R.string.phone_sms);
        assertEquals("smsto:+15551234", shadowOf(browser.get()).getNextStartedActivity().getDataString());
        longPressAndPick(WebView.HitTestResult.PHONE_TYPE, "+15551234", R.string.add_contact);
        assertEquals("+15551234", shadowOf(browser.get()).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** A data: image is decoded and written to Downloads, recorded and offered to open; or only shown. */
    @Test
    public void anInlineImageIsSavedToDownloadsOrShown() throws Exception {
        // A few bytes are enough; the saved file is only checked for its name, its presence and
        // its record.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String src = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        longPressAndPick(WebView.HitTestResult.IMAGE_TYPE, src, R.string.save_image);

        // Saving finishes later than the click, so the test polls until the Downloads record
        // appears.
        TestSupport.waitFor("the saved image", () -> !DownloadedItemRepo.getAll().isEmpty());
        DownloadedItem item = DownloadedItemRepo.getAll().get(0);
        assertTrue(item.getFilename().endsWith(".png"));
        assertTrue(new File(DownloadFiles.getDownloadDir(), item.getFilename()).exists());
        // The snackbar names the file the record holds.
        assertEquals(browser.get().getString(R.string.file_downloaded, item.getFilename()), TestSupport.snackbar(browser.get()));

        // "View" writes a preview and opens it in a viewer, without a Downloads row.
        longPressAndPick(WebView.HitTestResult.IMAGE_TYPE, src, R.string.view_image);
        // The viewer also starts later; peek leaves the intent in place for getNextStartedActivity
        // below.
        TestSupport.waitFor("the viewer", () -> shadowOf(browser.get()).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/png", viewer.getType());
        // Still one record, so viewing wrote no Downloads row.
        assertEquals(1, DownloadedItemRepo.getAll().size());

        // Not base64 (an inline drawing): the percent-encoded text after the comma is the image.
        longPressAndPick(WebView.HitTestResult.IMAGE_TYPE, "data:image/svg+xml,%3Csvg%2F%3E", R.string.save_image);
        // The second record is the drawing.
        TestSupport.waitFor("the saved drawing", () -> DownloadedItemRepo.getAll().size() == 2);
        for (DownloadedItem saved : DownloadedItemRepo.getAll()) {
            File file = new File(DownloadFiles.getDownloadDir(), saved.getFilename());
            // Skips the PNG; the other file must hold the percent-decoded text, "%3Csvg%2F%3E"
            // becoming "<svg/>".
            if (!saved.getFilename().equals(item.getFilename())) assertEquals("<svg/>", new String(Files.readAllBytes(file.toPath())));
        }
    }
}
