/*
 * Starts downloads through the system DownloadManager into the public Downloads folder and records
 * each one in DownloadedItemRepo. It later marks the record finished, opens the file, or deletes
 * it. enqueueDownload saves a record, enqueues the request, then stores the returned download id
 * both on the record and in the static pendingDownloads map keyed by URL. onDownloadComplete takes
 * that id, drops the map entry and flags the stored item as downloaded. If an activity is showing,
 * it also offers a snackbar whose action calls openFile. Every file path is built as the Downloads
 * folder plus "/" plus the item's filename.
 */
package com.melritix.browser.app.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFiles {
    /**
     * In-memory URL-to-download-id map shared by enqueueDownload, onDownloadComplete and
     * isDownloading. It holds one id per URL, so enqueuing the same URL again replaces the earlier
     * id, and completion of the earlier download then matches no entry.
     */
    private static Map<String, Long> pendingDownloads = new HashMap<>();

    public static void onDownloadComplete(Long refId) {
        for (String url : pendingDownloads.keySet()) {
            // Both sides are unboxed with longValue because == on two Long objects compares
            // references, not values.
            if (pendingDownloads.get(url).longValue() == refId.longValue()) {
                pendingDownloads.remove(url);

                List<DownloadedItem> items = DownloadedItemRepo.findByDownloadId(refId);

                // An id with no stored record still clears the pending entry but updates and shows
                // nothing.
                if (items.size() > 0) {
                    DownloadedItem item = items.get(0);

                    item.downloaded = true;
                    DownloadedItemRepo.save(item);

                    // With no current activity the record is still saved but no snackbar appears;
                    // the snackbar is anchored to the activity's content root view.
                    if (App.getLifecycleTracker().getCurrentActivity() != null) {
                        final View view = App.getLifecycleTracker().getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content);

                        SnackbarUtils.showAction(
                                view,
                                App.getContext().getString(R.string.file_downloaded, item.getFilename()),
                                R.string.open,
                                new SnackbarUtils.SnackbarAction() {
                                    @Override
                                    public void onAction() {
                                        openFile(item, view);
                                    }
                                });
                    }
                }

                // Leaving the loop right after remove keeps the keySet iteration from going on
                // over a map it has just changed.
                break;
            }
        }
    }

    /**
     * The file is deleted only if it exists, but the record is deleted either way, so an entry
     * whose file is already gone is still cleared.
     */
    public static void deleteFile(DownloadedItem item) {
        File downloadFolder = getDownloadDir();
        File file = new File(downloadFolder.getPath() + "/" + item.filename);

        if (file.exists()) {
            file.delete();
        }

        DownloadedItemRepo.delete(item);
    }

    public static void deleteAllFiles() {
        List<DownloadedItem> items = DownloadedItemRepo.getAll();
        File downloadFolder = getDownloadDir();

        // Files missing on disk are skipped; the repository is cleared only after every record has
        // been visited.
        for (DownloadedItem item : items) {
            File file = new File(downloadFolder.getPath() + "/" + item.filename);

            if (file.exists()) {
                file.delete();
            }
        }

        DownloadedItemRepo.clear();
    }

    public static void enqueueDownload(View view, String url, String contentDis, String mimetype) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        File downloadFolder = getDownloadDir();
        String guessName = URLUtil.guessFileName(url, contentDis, mimetype);
        // Splits at the last dot, e.g. report.final.pdf gives base report.final and extension
        // .pdf.
        String baseName = guessName.substring(0, guessName.lastIndexOf("."));
        String extension = guessName.substring(guessName.lastIndexOf("."));

        // A guessed name of images.bin (any case) gets the millisecond clock value as its base and
        // a .jpg extension.
        if (guessName.equalsIgnoreCase("images.bin")) {
            baseName = "" + System.currentTimeMillis();
            extension = ".jpg";
        }

        // The result of uniqueFileName is treated as a base name, which is why the extension is
        // appended next; the full name then serves as both the notification title and the
        // destination file name.
        String finalName = MiscHelper.uniqueFileName(downloadFolder.getPath(), baseName, extension);
        finalName = finalName + extension;

        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(finalName);
        request.setMimeType(mimetype);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, finalName);

        // The record is created before enqueue and saved again once enqueue returns its id, so
        // that the lookup by id in onDownloadComplete can find it.
        DownloadedItem downloadedItem = DownloadedItemRepo.createDownload(url, finalName, mimetype);
        DownloadManager manager = (DownloadManager) view.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Long refId = manager.enqueue(request);

        downloadedItem.downloadId = refId;
        DownloadedItemRepo.save(downloadedItem);
        pendingDownloads.put(url, refId);
    }

    public static File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static boolean isDownloading(String url) {
        return pendingDownloads.containsKey(url);
    }

    public static void openFile(DownloadedItem item, View view) {
        Intent myIntent = new Intent();
        File downloadFolder = getDownloadDir();
        File file = new File(downloadFolder.getPath() + "/" + item.filename);

        if (FileTypes.isAudioExtension(item.extension)) {
            myIntent.setAction(android.content.Intent.ACTION_VIEW);
            myIntent.setDataAndType(Uri.fromFile(file), "audio/*");
        } else if (FileTypes.isVideoExtension(item.extension)) {
            myIntent.setAction(android.content.Intent.ACTION_VIEW);
            myIntent.setDataAndType(Uri.fromFile(file), "video/*");
        } else {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.extension);

            myIntent.setAction(android.content.Intent.ACTION_VIEW);
            myIntent.setDataAndType(Uri.fromFile(file), mime);
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK; the audio and video branches start the
            // activity without it.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Lets file:// URIs be handed to other apps on API 24+
        if (Build.VERSION.SDK_INT >= 24) {
            // Any failure of the reflective call is ignored and the intent is still sent.
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
            }
        }

        // When no installed app handles the intent, the user sees a snackbar message instead of
        // the exception propagating.
        try {
            view.getContext().startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            SnackbarUtils.showTextResource(view, R.string.no_app_can_open_this_file);
        }
    }
}
