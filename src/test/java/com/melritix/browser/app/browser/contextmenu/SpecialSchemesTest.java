/*
 * Checks how taps on links with schemes a page can't show, mailto, intent, market and magnet, are
 * handed to other apps. With checkActivities on, Robolectric only starts intents that an installed
 * activity resolves, so install registers a package and a ResolveInfo for one intent and started
 * takes the next started intent. BrowserScreenRig.tapLink returns whether the browser took the
 * link; the tests check that value and what, if anything, was started, including the fallback URL,
 * store search and install prompt paths.
 */
package com.melritix.browser.app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.browser.BrowserScreenRig;
import com.mobile.web.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Links a page can't show itself: mailto, intent, market, magnet. */
@RunWith(RobolectricTestRunner.class)
public class SpecialSchemesTest {
    /**
     * Used both as the tapped link and as the data of the client's intent, so the two match and
     * resolve.
     */
    private static final String MAGNET = "magnet:?xt=urn:btih:c12fe1c06bba254a9dc9f519b335aa7c1367a88a";
    private ActivityController<BrowserActivity> browser;
    private BrowserActivity activity;
    private BrowserWebView page;
    private Application app;
    /**
     * The package manager shadow that install writes into.
     */
    private ShadowPackageManager apps;

    @Before
    public void setUp() {
        TestSupport.reset();
        browser = BrowserScreenRig.start();
        activity = browser.get();
        page = BrowserScreenRig.open(activity, "example.com");
        app = RuntimeEnvironment.getApplication();
        apps = shadowOf(app.getPackageManager());
        // Only what an installed app can open starts.
        shadowOf(app).checkActivities(true);
    }

    @After
    public void tearDown() {
        shadowOf(app).checkActivities(false);
        BrowserScreenRig.stop(browser);
    }

    /** An app that opens this intent. */
    private void install(String pkg, Intent opens) {
        // Both entries are made: the PackageInfo is what a package lookup finds, and the
        // ResolveInfo ties the given intent to an activity named pkg.Main.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        apps.installPackage(info);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = pkg;
        handler.activityInfo.name = pkg + ".Main";
        handler.activityInfo.applicationInfo = info.applicationInfo;
        // Only an intent matching this one resolves to the handler.
        apps.addResolveInfoForIntent(opens, handler);
    }

    private Intent started() {
        // Each call consumes one started intent, so the next call gets the following one, or null
        // when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mailIntentMarketAndMagnetLinksGoToTheirApps() {
        // The mail handler is registered for ACTION_SEND of message/rfc822, the form the mailto
        // link is checked to take.
        install("org.mail", new Intent(Intent.ACTION_SEND).setType("message/rfc822"));
        assertTrue(BrowserScreenRig.tapLink(page, "mailto:ann@example.org?subject=Hi"));
        Intent mail = started();
        assertEquals("ann@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The address and the subject query parameter are split into their own extras.
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("zxing://scan/")).addCategory(Intent.CATEGORY_BROWSABLE);
        install("com.google.zxing.client.android", scan);
        assertTrue(BrowserScreenRig.tapLink(page, "intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("zxing://scan/", started().getDataString());

        install("com.android.vending", new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.app")));
        assertTrue(BrowserScreenRig.tapLink(page, "market://details?id=org.app"));
        assertEquals("market://details?id=org.app", started().getDataString());

        // The magnet intent names the client's package, so only that package opens it.
        install("com.futorrent.torrent.client", new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET)).setPackage("com.futorrent.torrent.client"));
        assertTrue(BrowserScreenRig.tapLink(page, MAGNET));
        Intent torrent = started();
        assertEquals(MAGNET, torrent.getDataString());
        assertEquals("com.futorrent.torrent.client", torrent.getPackage());
    }

    /** No mail app: the link is still the browser's to drop, and nothing crashes. */
    @Test
    public void aMailtoLinkWithoutAMailAppStartsNothing() {
        // True means the browser consumed the link; the null start below shows nothing was
        // launched.
        assertTrue(BrowserScreenRig.tapLink(page, "mailto:ann@example.org"));
        assertNull(started());
    }

    /** Without the app an intent link goes to its fallback page, or without one to the store's search for the app when a store app is there. */
    @Test
    public void anIntentLinkWithoutItsAppFallsBack() {
        install("org.other.browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://zxing.org/m")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(BrowserScreenRig.tapLink(page, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;S.browser_fallback_url=http%3A%2F%2Fzxing.org%2Fm;end"));
        assertEquals("http://zxing.org/m", started().getDataString());

        // No store app either: the link is left to the page, and nothing crashes.
        assertFalse(BrowserScreenRig.tapLink(page, "intent://crew/#Intent;scheme=rowapp;package=org.rowapp;end"));
        assertNull(started());

        // A store app registered for the search URI built from the link's package name.
        install("com.android.vending", new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.google.zxing.client.android")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(BrowserScreenRig.tapLink(page, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
        assertEquals("market://search?q=pname:com.google.zxing.client.android", started().getDataString());
    }

    /** No torrent client: the install prompt; once FuTorrent is installed, it opens the magnet link. */
    @Test
    public void aMagnetLinkWithoutTheClientOffersItAndOpensOnceInstalled() {
        // The browser takes the link and, with no client resolving it, shows the install offer
        // dialog.
        assertTrue(BrowserScreenRig.tapLink(page, MAGNET));
        assertEquals(activity.getString(R.string.download_futorrent_title), TestSupport.dialogTitle());
        TestSupport.confirm();
        // No store app here: the store's page opens in the tab.
        assertEquals("https://play.google.com/store/apps/details?id=com.futorrent.torrent.client", shadowOf(page).getLastLoadedUrl());

        install("com.futorrent.torrent.client", new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET)).setPackage("com.futorrent.torrent.client"));
        // Announcing the install lets the browser open the magnet link it held back; the main
        // looper is idled so that runs before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.futorrent.torrent.client")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent torrent = shadowOf(app).getNextStartedActivity();
        assertEquals(MAGNET, torrent.getDataString());
        // The opened intent is bound to the client's package, like the one the browser starts when
        // the client is installed from the outset.
        assertEquals("com.futorrent.torrent.client", torrent.getPackage());
    }
}
