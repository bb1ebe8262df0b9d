/*
 * Builds Android intents for opening torrent links, adding a contact and sending email, and shares
 * text or downloaded files. The create methods only return intents. shareText and shareFile start
 * a chooser themselves. Both share methods first resolve the plain ACTION_SEND intent against the
 * app-wide package manager, and they start nothing when no app can handle it, so a share may
 * quietly do nothing.
 */
package com.melritix.browser.app.browser.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.ContactsContract;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.helper.TextHelper;

import java.io.File;

public class IntentHelper {

    /**
     * @param url The magnet link of torrent file to be opened
     * @return the intent to open with the torrent link
     */
    public static Intent createTorrentIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = App.getContext().getPackageManager();
        // Scans installed packages in the order the package manager returns them, and targets
        // whichever of the two client packages it meets first. The pro package wins only if it
        // comes earlier in that list. If neither is installed, the intent stays unpinned and the
        // system picks the handler.
        for (PackageInfo pack : pm.getInstalledPackages(0)) {
            if (pack.applicationInfo.packageName.equals("com.futorrent.torrent.client.pro")) {
                intent.setPackage("com.futorrent.torrent.client.pro");
                return intent;
            }
            if (pack.applicationInfo.packageName.equals("com.futorrent.torrent.client")) {
                intent.setPackage("com.futorrent.torrent.client");
                return intent;
            }
        }
        return intent;
    }

    public static Intent createContactIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return intent;
    }

    public static Intent createComposeEmailIntent(MailTo mailTarget) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTarget.getTo()});
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailTarget.getBody());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTarget.getSubject());
        // EXTRA_CC gets a one-element array only when the mailto has a cc field; otherwise the
        // extra is stored as null.
        emailIntent.putExtra(Intent.EXTRA_CC, mailTarget.getCc() == null ? null : new String[]{mailTarget.getCc()});
        // The message/rfc822 type narrows the handlers to apps that declare this mail MIME type.
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    public static Intent createEmailIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.setType("message/rfc822");
        return intent;
    }

    public static boolean hasPlayStore(Context context) {
        final PackageManager pm = context.getPackageManager();
        boolean hasPlay = false;
        try {
            final PackageInfo playInfo = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
            final String label = (String) playInfo.applicationInfo.loadLabel(pm);
            // Returns true only when the package exists and its label is non-null and not exactly
            // "Market". A missing package throws NameNotFoundException, which is caught, so the
            // default false stands.
            hasPlay = (label != null && !label.equals("Market"));
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return hasPlay;
    }

    public static void shareText(Context context, String subject, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Subject and URL go in one text body separated by a newline, e.g. subject "News" and url
        // "u" give "News\nu".
        intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + url);
        String title = App.getContext().getResources().getString(R.string.share_chooser_title);
        Intent chooserIntent = Intent.createChooser(intent, title);
        // Resolves the wrapped intent rather than the chooser, so the chooser opens only if at
        // least one app accepts text/plain sends.
        if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
            context.startActivity(chooserIntent);
        }
    }

    public static void shareFile(Context context, String name, String title, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File dl = new File(DownloadFiles.getDownloadDir(), name);
        // Returns without sharing when the named file isn't in the download directory.
        if (!dl.exists()) {
            return;
        }
        // "web-archive" (any case) is shared as text/pdf; any other type is passed through
        // unchanged, and a download without one (an image saved from its URL) as any file.
        if ("web-archive".equalsIgnoreCase(type)) {
            intent.setType("text/pdf");
        } else {
            intent.setType(type == null ? "*/*" : type);
        }
        // The stream URI is built as a string from the same directory and name used for the
        // existence check above.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + DownloadFiles.getDownloadDir() + "/" + name));
        // Uses the file name as the subject, and falls back to title only when TextHelper reports
        // the name empty.
        intent.putExtra(Intent.EXTRA_SUBJECT, TextHelper.isEmpty(name) ? title : name);
        String titleStr = App.getContext().getResources().getString(R.string.share_chooser_title);
        Intent chooserIntent = Intent.createChooser(intent, titleStr);
        // Lets the file:// URI be handed to other apps on API 24+: a plain VM policy has no
        // file-URI-exposure penalty.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
            context.startActivity(chooserIntent);
        }
    }
}
