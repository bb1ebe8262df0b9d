/*
 * Drives the downloads screen under Robolectric against rows saved through DownloadedItemRepo and
 * files written to the download directory. It covers the listing grouped by day, opening, copying
 * and sharing a link, deleting one row, clearing all, and the completion broadcast from the
 * DownloadManager. setUp resets shared state before each test, so rows and files from one test do
 * not show in the next. The list loads asynchronously, so each test waits through
 * TestSupport.waitFor before it reads rows.
 */
package com.melritix.browser.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.mobile.web.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to put a row on the previous
     * day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long NOON = 1_709_380_800_000L; // 2024-03-02 12:00 UTC

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** A finished download: its row, and (unless missing) its file of the given size in Downloads. */
    private static DownloadedItem download(String name, String mime, long time, int size) throws IOException {
        // The URL ends in the file name, so the copy-link check later can expect the exact URL
        // built here.
        DownloadedItem item = DownloadedItemRepo.createDownloadItem("http://127.0.0.1:9/" + name, name, mime, false);
        // Timestamp and downloaded flag are set before save, so the stored row already counts as a
        // finished download of that time.
        item.setTimestamp(time);
        item.setDownloaded(true);
        DownloadedItemRepo.save(item);
        // A negative size writes no file, giving a row whose file is missing; the listing leaves
        // such rows out, as the first test's count shows.
        if (size >= 0) {
            File dir = DownloadFiles.getDownloadDir();
            // The directory is created here because it may not exist after reset, and
            // FileOutputStream cannot create parent directories.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[size]);
            }
        }
        return item;
    }

    private static View row(RecyclerView rv, int position) {
        // Only laid-out rows have view holders; findViewHolderForAdapterPosition returns null for
        // a position that is not on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFilesByDateOpensCopiesSharesDeletesAndClears() throws IOException {
        // Two files a second apart on one day, one row with no file, and one file a day earlier:
        // the list groups rows by day under date headers, newest first.
        download("song.mp3", "audio/mpeg", NOON, 2048);
        download("page.mht", "web-archive", NOON - 1000, 10);
        download("gone.pdf", "application/pdf", NOON - 2000, -1);
        download("report.pdf", "application/pdf", NOON - DAY, 1536);
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        RecyclerView rv = activity.rvDownloads;
        TestSupport.waitFor("downloads listed", () -> rv.getAdapter().getItemCount() > 0);
        // footer, March 2, song, page, March 1, report (gone.pdf has no file)
        assertEquals(6, rv.getAdapter().getItemCount());
        // Position 0 is the footer, so the first date header sits at position 1 and its first row
        // at 2.
        assertEquals(MiscHelper.formatDate(NOON), text(row(rv, 1), R.id.tvDate));
        assertEquals("song.mp3", text(row(rv, 2), R.id.tvTitle));
        assertEquals(MiscHelper.formatDate(NOON - DAY), text(row(rv, 4), R.id.tvDate));
        // 1536 bytes shows as 1.54 kB, that is 1536 / 1000 rounded to two places, so sizes use
        // decimal kilobytes.
        assertEquals("1.54 kB", text(row(rv, 5), R.id.tvTime));

        // a file opens in a viewer
        row(rv, 5).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(DownloadFiles.getDownloadDir(), "report.pdf")), view.getData());

        row(rv, 5).performLongClick();
        // A long click opens the row's options; chooseOption picks an entry by its string
        // resource.
        TestSupport.chooseOption(R.string.copy_download_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:9/report.pdf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // some app takes shared PDFs
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.share";
        sharer.activityInfo.name = "Share";
        // Only an ACTION_SEND intent of type application/pdf resolves to this entry, which gives
        // the share path a target to offer in its chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), sharer);
        row(rv, 5).performLongClick();
        TestSupport.chooseOption(R.string.share_download_link);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is compared with a file URI built from a string, not through
        // Uri.fromFile as the view intent above.
        assertEquals(Uri.parse("file:///" + DownloadFiles.getDownloadDir() + "/report.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row(rv, 2).performLongClick();
        TestSupport.chooseOption(R.string.delete_download);
        // Deleting song.mp3 at position 2 removes its file and its row; of the three rows left,
        // gone.pdf is stored but not listed, so page.mht moves up to position 2.
        assertFalse(new File(DownloadFiles.getDownloadDir(), "song.mp3").exists());
        assertEquals(3, DownloadedItemRepo.getAll().size());
        assertEquals("page.mht", text(row(rv, 2), R.id.tvTitle));

        // a saved page goes back to the browser
        row(rv, 2).performClick();
        // A web-archive row opens in no viewer: the screen finishes and returns the file name in
        // the weburl result extra.
        assertTrue(activity.isFinishing());
        assertEquals("page.mht", shadowOf(activity).getResultIntent().getStringExtra("weburl"));

        // A fresh screen is built because the first one is finishing; clearing all goes through a
        // confirmation dialog.
        DownloadsActivity second = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        TestSupport.waitFor("downloads listed", () -> second.rvDownloads.getAdapter().getItemCount() > 0);
        second.ivDelete.performClick();
        TestSupport.confirm();
        assertEquals(0, second.rvDownloads.getAdapter().getItemCount());
        // Clearing removes every stored row, gone.pdf's included, and deletes the remaining files.
        assertTrue(DownloadedItemRepo.getAll().isEmpty());
        assertFalse(new File(DownloadFiles.getDownloadDir(), "report.pdf").exists());
    }

    @Test
    public void clearingAllWhileTheNextPageLoadsLeavesTheListEmpty() throws Exception {
        // Twenty-one rows a second apart, all on one day; the first page of 22 items is footer,
        // one date header and 20 rows, which leaves one row for the second page.
        for (int i = 0; i < 21; i++) download("f" + i + ".pdf", "application/pdf", NOON - i * 1000L, 1);
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        RecyclerView rv = activity.rvDownloads;
        TestSupport.waitFor("first page", () -> rv.getAdapter().getItemCount() == 22);
        // Scrolling far past the end makes the list ask for the next page.
        rv.scrollBy(0, 100_000);
        // the second page is read; the list takes it only once the main thread runs again
        DbExecutor.getInstance().submitWithCallback(() -> { }, () -> { }).get();
        activity.ivDelete.performClick();
        TestSupport.confirm();
        // The count is read at once: the pending page must not bring rows back after the list was
        // cleared.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void aFinishedDownloadShowsItsSnackbarAndTheUrlCanBeDownloadedAgain() {
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        DownloadFiles.getDownloadDir().mkdirs();
        String url = "http://127.0.0.1:9/files/manual.pdf";
        // Enqueuing stores a row that is not yet downloaded and marks the URL as downloading.
        DownloadFiles.enqueueDownload(activity.rvDownloads, url, null, "application/pdf");
        assertTrue(DownloadFiles.isDownloading(url));
        DownloadedItem item = DownloadedItemRepo.findByFilename("manual.pdf");
        assertFalse(item.getDownloaded());

        // the DownloadManager finishes and tells the app
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // Robolectric's DownloadManager never finishes a request by itself, so its status is set
        // to successful before the completion broadcast names its id.
        shadowOf(shadowManager.getRequest(item.getDownloadId())).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, item.getDownloadId()));
        // Idling for a second runs the broadcast and the main-thread work it posts, such as
        // showing the snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(DownloadedItemRepo.findByFilename("manual.pdf").getDownloaded());
        assertFalse(DownloadFiles.isDownloading(url));
        assertEquals("File downloaded: manual.pdf", TestSupport.snackbar(activity));
        // The snackbar action opens the finished file with ACTION_VIEW.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/manual.pdf"));

        // After completion the same URL is no longer marked as downloading, so a second enqueue
        // sends a second request.
        DownloadFiles.enqueueDownload(activity.rvDownloads, url, null, "application/pdf");
        assertEquals(2, shadowManager.getRequestCount());
        assertTrue(DownloadFiles.isDownloading(url));
    }
}
