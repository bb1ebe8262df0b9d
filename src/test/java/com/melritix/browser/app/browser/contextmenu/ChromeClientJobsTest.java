/*
 * Drives the WebChromeClient that BrowserScreenRig.open attaches to a tab, calling its callbacks
 * directly as the page engine would and checking what the browser activity does in response. Each
 * test starts a fresh activity after TestSupport.reset, opens one tab at a maps URL and reads that
 * tab's chrome client through its Robolectric shadow; tearDown stops the activity. The geolocation
 * tests keep the order a real prompt takes: the in-app dialog, then the device permission request,
 * then onRequestPermissionsResult, and only then the page's callback. The other tests cover the
 * upload chooser, a full-screen video left with back, and a window opened by the page that lives
 * as a tab until the page closes it.
 */
package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.melritix.browser.app.model.quicklink.AllowedDomenRepo;
import com.mobile.web.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** What a page asks of the browser through its chrome client: location, a file, full screen, a new window. */
@RunWith(RobolectricTestRunner.class)
public class ChromeClientJobsTest {
    private ActivityController<BrowserActivity> browser;
    private BrowserActivity activity;
    private BrowserWebView page;
    /**
     * The client installed on page; the tests call its callbacks themselves, standing in for the
     * page engine.
     */
    private WebChromeClient chrome;

    @Before
    public void setUp() {
        // Runs before the rig starts, so each test begins from TestSupport's reset state; the
        // assertFalse on maps.example.com in the frame test relies on no host having been allowed
        // before.
        TestSupport.reset();
        browser = BrowserScreenRig.start();
        activity = browser.get();
        page = BrowserScreenRig.open(activity, "https://maps.example.com/here");
        chrome = shadowOf(page).getWebChromeClient();
    }

    @After
    public void tearDown() {
        BrowserScreenRig.stop(browser);
    }

    @Test
    public void aSiteAllowedToKnowTheLocationIsRememberedAndNotAskedAgain() {
        final List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback page = (origin, allow, retain) -> answers.add(origin + " " + allow);

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com/", page);
        assertEquals(activity.getString(R.string.browser_location_prompt, "maps.example.com"), TestSupport.dialogTitle());
        TestSupport.confirm();
        // The app itself needs the device's permission first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Granting on the shadow alone is not enough: the activity learns of it only through
        // onRequestPermissionsResult, called with the same request code it asked with, and only
        // then is the page answered.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one answer, with allow true, arrives after both the dialog and the device grant.
        assertEquals("[https://maps.example.com/ true]", answers.toString());
        // The host is stored, not the full origin with scheme and slash.
        assertTrue(AllowedDomenRepo.isAllowed("maps.example.com"));

        // Cleared so that a null latest dialog below proves no second prompt was shown.
        ShadowDialog.reset();
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com/", page);
        assertNull(ShadowDialog.getLatestDialog());
        // The remembered host is answered at once with true, without another dialog or permission
        // round.
        assertEquals("https://maps.example.com/ true", answers.get(1));
    }

    @Test
    public void withTheEverySiteSwitchOnTheDevicePermissionIsAskedAndItsGrantAnswersThePage() {
        // With the sp_location preference true, the in-app dialog is skipped for every site.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.sp_location), true).commit();
        final List<String> answers = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        // No dialog, yet the device permission is still requested and the page gets no answer
        // until the result arrives.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(answers.isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[https://maps.example.com/ true]", answers.toString());
    }

    @Test
    public void aFrameFromAnotherSiteIsAskedAndRememberedUnderItsOwnOrigin() {
        // The device permission is granted beforehand, so confirming the dialog answers the page
        // directly with no request round.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> answers = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("https://widgets.example.org/", (origin, allow, retain) -> answers.add(origin + " " + allow));
        assertEquals(activity.getString(R.string.browser_location_prompt, "widgets.example.org"), TestSupport.dialogTitle());
        TestSupport.confirm();
        assertEquals("[https://widgets.example.org/ true]", answers.toString());
        // Only the frame's host is stored; the tab's own host stays unallowed, so permission is
        // kept per origin, not per tab.
        assertTrue(AllowedDomenRepo.isAllowed("widgets.example.org"));
        assertFalse(AllowedDomenRepo.isAllowed("maps.example.com"));
    }

    /** The page engine's reading of a chooser's answer (Robolectric has no engine for it): the picked URI. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class EngineFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[]{data.getData()};
        }
    }

    /**
     * The shadow is installed for this test only, so the chooser's result can be turned into URIs.
     */
    @Config(shadows = EngineFileChooserParams.class)
    @Test
    public void theUploadChooserHandsThePickedFileToThePage() {
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> upload = uris -> picked[0] = uris;
        chrome.onShowFileChooser(page, upload, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        Uri photo = Uri.parse("content://media/external/images/7");
        // Delivering RESULT_OK with the photo URI makes the activity hand the parsed URIs to the
        // upload callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }

    @Test
    public void aVideoGoesFullScreenAndBackLeavesIt() {
        View video = new View(activity);
        final boolean[] hidden = {false};
        // The second argument is the engine's hide callback; the test checks below that it is
        // called when full screen ends.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup fullScreen = activity.findViewById(R.id.vgCustomView);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        assertSame(video, fullScreen.getChildAt(0));
        // Full screen means both the vgCustomView container showing the video and the window's
        // FLAG_FULLSCREEN bit set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back while the video is up leaves full screen rather than navigating: container GONE,
        // hide callback called, flag cleared, and the same tab still current.
        activity.onBackPressed();
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertTrue(hidden[0]);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(page, BrowserScreenRig.currentTab(activity));
    }

    @Test
    public void aWindowThePageOpensIsANewTabUntilThePageClosesIt() {
        final WebView[] handedOver = new WebView[1];
        // Stands in for the engine's side of window creation: it receives the transport message
        // and records which WebView the browser put into it.
        Handler engine = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handedOver[0] = ((WebView.WebViewTransport) msg.obj).getWebView();
            }
        };
        // The message carries an empty WebViewTransport; the browser is expected to fill it with
        // the new tab's WebView and send it.
        Message request = engine.obtainMessage(0, page.new WebViewTransport());
        // True tells the engine that the browser takes the window.
        assertTrue(chrome.onCreateWindow(page, false, true, request));
        // The message goes through the main looper, so it is only handled after idling.
        shadowOf(Looper.getMainLooper()).idle();
        WebView child = (WebView) BrowserScreenRig.currentTab(activity);
        assertNotSame(page, child);
        assertSame(child, handedOver[0]);
        TextView counter = activity.findViewById(R.id.tvSwitchLayoutCounter);
        // The tab counter reads 2 once the page's window is open beside the original tab.
        assertEquals("2", counter.getText().toString());

        // The child's own chrome client closes it; the original tab becomes current again and the
        // counter goes back to 1.
        shadowOf(child).getWebChromeClient().onCloseWindow(child);
        assertSame(page, BrowserScreenRig.currentTab(activity));
        assertEquals("1", counter.getText().toString());
    }
}
