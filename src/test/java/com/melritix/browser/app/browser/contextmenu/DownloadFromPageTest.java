/*
 * Follows a download that a page starts through the browser to DownloadManager on a faked Android
 * 9. The page's DownloadListener fires onDownloadStart, the browser asks in a dialog, requests
 * WRITE_EXTERNAL_STORAGE, and only after onRequestPermissionsResult enqueues the request and
 * records a DownloadedItem tied to its download id. SDK_INT is changed by reflection inside the
 * test and put back in tearDown from the value saved in SDK.
 */
package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.DownloadListener;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.mobile.web.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/** A download a page starts, confirmed, through the storage permission's answer, to DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromPageTest {
    /**
     * Read when the class loads, before any test overrides it, so tearDown can restore the real
     * level.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private ActivityController<BrowserActivity> browser;

    @Before
    public void setUp() {
        TestSupport.reset();
        browser = BrowserScreenRig.start();
    }

    @After
    public void tearDown() {
        // tearDown runs even when an assertion failed, so later tests always see the real level
        // again.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
        BrowserScreenRig.stop(browser);
    }

    @Test
    public void aConfirmedDownloadWaitsForTheStoragePermissionThenGoesToDownloadManager() {
        BrowserActivity activity = browser.get();
        BrowserWebView page = BrowserScreenRig.open(activity, "example.com");
        DownloadListener engine = shadowOf(page).getDownloadListener();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Android 9, where writing to the public Downloads folder needs the runtime permission.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);

        // Arguments in DownloadListener order: URL, user agent, content disposition, MIME type and
        // length in bytes; report.pdf appears in both URL and disposition.
        engine.onDownloadStart("http://example.com/files/report.pdf", "UA", "attachment; filename=report.pdf", "application/pdf", 1200);
        assertEquals(activity.getString(R.string.dialog_title_download), TestSupport.dialogTitle());
        TestSupport.confirm();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result must come back with this request code 1087; until then nothing is enqueued.
        assertEquals(1087, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, downloads.getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered the way the system would, and the browser then enqueues the
        // download it held.
        activity.onRequestPermissionsResult(1087, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, downloads.getRequestCount());
        DownloadedItem row = DownloadedItemRepo.findByFilename("report.pdf");
        assertNotNull(row);
        assertEquals("http://example.com/files/report.pdf", row.getUrl());
        // The record's download id links it to the enqueued request, whose URI and destination are
        // checked next.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(row.getDownloadId()));
        assertEquals("http://example.com/files/report.pdf", request.getUri().toString());
        // The destination is the public Download folder under the same file name.
        assertTrue(request.getDestination().toString().endsWith("/Download/report.pdf"));
    }
}
