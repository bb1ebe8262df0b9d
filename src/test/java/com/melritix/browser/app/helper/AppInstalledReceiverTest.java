/*
 * Checks AppInstalledReceiver, which holds a pending URL in static state and reacts to
 * package-added broadcasts. An install of an unrelated package starts nothing and leaves the
 * receiver registered; the install of the client package named in the test starts an ACTION_VIEW
 * of the pending URL in that package and the receiver is then gone. tearDown clears the static
 * pending URL so it does not carry into other tests.
 */
package com.melritix.browser.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledReceiverTest {

    private static final String MAGNET = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";

    @After
    public void tearDown() {
        AppInstalledReceiver.setPendingUrl(null);
    }

    /**
     * Adds the package to the shadow package manager before broadcasting, so the receiver can find
     * it; idling the main looper delivers the broadcast.
     */
    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The data is a package: URI, matching the package scheme the filter registers.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theInstalledTorrentClientOpensThePendingMagnetOnceAndOtherInstallsAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        // registered as the browser does when it sends the user to install the client
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        app.registerReceiver(new AppInstalledReceiver(), filter);
        AppInstalledReceiver.setPendingUrl(MAGNET);

        install(app, "com.example.other");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Probing with any package: URI counts the registrations such a broadcast would reach; one
        // means the receiver stays for the next install.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))).size());

        ResolveInfo client = new ResolveInfo();
        client.activityInfo = new ActivityInfo();
        client.activityInfo.packageName = "com.futorrent.torrent.client";
        client.activityInfo.name = "Main";
        // Registers an activity in the client package that handles the magnet VIEW intent, so the
        // intent the receiver starts can be resolved.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET)).setPackage("com.futorrent.torrent.client"), client);
        install(app, "com.futorrent.torrent.client");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(MAGNET, open.getDataString());
        assertEquals("com.futorrent.torrent.client", open.getPackage());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // No registrations remain after the client opened the URL, so a later install cannot open
        // it again.
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))).size());
    }
}
