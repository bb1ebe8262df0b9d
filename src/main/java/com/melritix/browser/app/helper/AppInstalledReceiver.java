/*
 * Opens a remembered link in a torrent client right after that client is installed. setPendingUrl
 * stores the link in a static field. When a broadcast names either of two listed client packages,
 * onReceive builds the torrent intent, starts it if some activity can handle it, and then
 * unregisters this receiver.
 */
package com.melritix.browser.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.intent.IntentHelper;

public class AppInstalledReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance and kept until replaced; it is not cleared after
     * use.
     */
    private static String pendingUrl = null;

    public static void setPendingUrl(String url) {
        pendingUrl = url;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Takes the part after the URI scheme, which is the package name for a package broadcast;
        // a broadcast without a data URI throws here.
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if ((packageName.equals("com.futorrent.torrent.client.pro") ||
            packageName.equals("com.futorrent.torrent.client")) && !TextHelper.isEmpty(pendingUrl)) {
            Intent torrentIntent = IntentHelper.createTorrentIntent(pendingUrl);
            // The receiver's context is the application's, not an activity's.
            torrentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (torrentIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
                context.startActivity(torrentIntent);
            }
            // Runs after any match, even when no activity resolved, so each registration handles
            // at most one matching install.
            context.unregisterReceiver(this);
        }
    }
}
