/*
 * Runs network and file work off the main thread on a single worker thread. It fetches pages with
 * Jsoup to build quick links, bookmarks, home-screen shortcuts and a quick-link JSON export, and
 * it also saves downloaded images, imports databases and applies regex state. Public methods only
 * queue work. Outcomes arrive as EventBus events, as a CountCallback on the main thread, or as
 * writes made through DbExecutor and the repositories. Because the pool has one thread, a slow
 * page fetch delays every task queued behind it, image saves included.
 */
package com.melritix.browser.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.e.PageUtils;
import com.melritix.browser.app.e.RegexApi;
import com.melritix.browser.app.e.ResultCallback;
import com.melritix.browser.app.events.DownloadHolder;
import com.melritix.browser.app.events.FlagHolder;
import com.melritix.browser.app.events.TextHolder;
import com.melritix.browser.app.g.RegexProvider;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.DocumentHelper;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.model.DownloadedItem;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.DownloadedItemRepo;
import com.melritix.browser.app.settings.DeveloperActivity;
import com.melritix.browser.app.settings.ImportExportCenterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebTaskExecutor {

    private static WebTaskExecutor instance;

    private ExecutorService executor;
    private static int coreCount;

    static {
        coreCount = Runtime.getRuntime().availableProcessors();
        // the pool is limited to a single worker thread
        coreCount = 1;

        Log.d("EEER", "NUMBER_OF_CORES : " + coreCount);
    }

    private WebTaskExecutor() {
        // Priority 2 is well below Thread.NORM_PRIORITY (5) and below DbExecutor's priority of 4.
        executor = Executors.newFixedThreadPool(coreCount, new WorkThreadFactory(2));
    }

    public static synchronized WebTaskExecutor getInstance() {
        if (instance == null) {
            instance = new WebTaskExecutor();
        }
        return instance;
    }

    public void addBookmarkFromUrl(final String url, final double index) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchAndAddBookmark(url, index);
            }
        });
    }

    public void createShortcut(final String url, final Bitmap bitmap) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createHomeShortcut(url, bitmap);
            }
        });
    }

    /**
     * The callback runs on the main thread once CountTask posts the count.
     */
    public void loadHistoryCount(CountCallback callback) {
        executor.execute(new CountTask(callback));
    }

    public void fetchExportPath() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = ImportExportCenterActivity.getExportPath();
                TextHolder holder = new TextHolder();
                holder.text = path;
                EventBus.getDefault().post(holder);
            }
        });
    }

    public void exportQuickLinks(final DeveloperActivity.SiteEntry[] entries, int version) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                exportQuickLinksJson(entries, version);
            }
        });

    }

    /**
     * The result of importFromFile is posted as a FlagHolder whether the import succeeded or
     * failed, so subscribers read holder.flag to tell which.
     */
    public void importDatabase(final File file) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean flag = ImportExportCenterActivity.importFromFile(file);
                FlagHolder holder = new FlagHolder();
                holder.flag = flag;

                EventBus.getDefault().post(holder);
            }
        });

    }

    public void fetchQuickLink(final String urlLink, final double pos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchAndAddQuickLink(urlLink, pos);
            }
        });
    }

    /**
     * An IOException from the fetch drops the link silently. A null title is replaced by the URL
     * inside addQuickLinkAndNotify, and notify true makes it post the new item.
     */
    private void fetchAndAddQuickLink(String url, double index) {
        try {
            Document doc = Jsoup.connect(url).get();
            doc.charset(Charset.forName("UTF-8"));

            String title = PageUtils.getTitle(doc);
            title = PageUtils.urlDecode(title);

            String imageUrl = DocumentHelper.getInstance().getImageUrl(doc);
            // Hands the write to DbExecutor's queue, so the link is stored later on that thread,
            // not before this method returns.
            DbExecutor.getInstance().addQuickLinkAndNotify(url, title, imageUrl, index, true);
        } catch (IOException e) {
        }
    }

    /**
     * Fetches each entry's page in order, one at a time, and builds one JSON object per page. An
     * entry whose fetch throws IOException is logged and left out, so the array can be shorter
     * than entries, and it is written even when empty.
     */
    private void exportQuickLinksJson(DeveloperActivity.SiteEntry[] entries, int version) {
        JSONArray json = new JSONArray();
        Log.d("QuickLinkJson", "Working");
        int max = entries.length;
        int index = 0;
        for (DeveloperActivity.SiteEntry entry : entries) {
            // Counts from 1 for log lines such as "Done 3/10". It is incremented before the try,
            // so failed entries still advance it.
            index++;
            try {
                // The normalized URL is written back into the caller's SiteEntry, so the array
                // keeps it after the export.
                entry.url = BackupFileHelper.normalizeUrl(entry.url);
                Document doc = Jsoup.connect(entry.url).get();
                doc.charset(Charset.forName("UTF-8"));

                String title = PageUtils.getTitle(doc);
                title = PageUtils.urlDecode(title);

                String imageUrl = DocumentHelper.getInstance().getImageUrl(doc);

                JSONObject ob = new JSONObject();
                try {
                    ob.put("Url", entry.url);
                    // A missing title falls back to the URL, as in fetchAndAddBookmark.
                    ob.put("UrlName", title != null ? title : entry.url);
                    ob.put("ImgeUrl", imageUrl);
                    ob.put("isDefaultEnabled", entry.highlighted);
                    ob.put("isTutorialOption", entry.featured);

                    json.put(ob);
                    Log.d("QuickLinkJson", "Done " + index + "/" + max);
                } catch (JSONException e) {
                    Log.d("QuickLinkJson", "Error " + index + "/" + max + " JSONException " + entry.url + "  " + ".Exception :" + e.toString());
                }

            } catch (IOException e) {
                Log.d("QuickLinkJson", "Error " + index + "/" + max + " IOException " + entry.url + "  " + ".Exception :" + e.toString());
            }
        }

        // The helper's return value is only logged; no event tells the caller that the export
        // finished.
        Log.d("QuickLinkJson", "Exported to file " + BackupFileHelper.exportJsonToFile(json, version));
    }

    /**
     * The file name is the current millis plus "." plus name, and name also forms the MIME type:
     * name "png" at 1234 ms gives 1234.png and "image/png".
     */
    private void saveImage(boolean isPreview, byte[] bitmapdata, String name) {
        String fileName = System.currentTimeMillis() + "." + name;
        File file = new File(DownloadFiles.getDownloadDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file.getPath());
            try {
                fos.write(bitmapdata);
            } finally {
                fos.close();
            }

            // The record is created and the event posted only after the bytes are written; an
            // IOException ends the method with neither. A non-preview save marks both the item and
            // the holder as selected.
            DownloadedItem item = DownloadedItemRepo.createDownloadItem("", fileName, "image/" + name, !isPreview);

            DownloadHolder holder = new DownloadHolder();
            holder.name = fileName;
            holder.item = item;
            holder.selected = !isPreview;
            EventBus.getDefault().post(holder);
        } catch (IOException e) {
        }
    }

    private void fetchAndAddBookmark(String url, double index) {
        try {
            Document doc = Jsoup.connect(url).get();
            doc.charset(Charset.forName("UTF-8"));

            String title = PageUtils.getTitle(doc);
            title = PageUtils.urlDecode(title);

            if (title == null) {
                title = url;
            }
            String imageUrl = DocumentHelper.getInstance().getImageUrl(doc);
            // Writes through BookmarkRepo directly on this worker thread instead of queuing on
            // DbExecutor, so it is not ordered with DbExecutor tasks.
            BookmarkRepo.create(url, title, imageUrl, index, true);
        } catch (IOException e) {
        }
    }

    private void createHomeShortcut(String urlLink, Bitmap favicon) {
        int engineIcon = SearchEngines.getEngineIcon(SearchEngines.detectEngineId(urlLink));
        try {
            // An IOException from this fetch skips the broadcast, so no shortcut is created and
            // nothing is reported.
            Document doc = Jsoup.connect(urlLink).get();
            doc.charset(Charset.forName("UTF-8"));

            String title = PageUtils.getTitle(doc);
            title = PageUtils.urlDecode(title);

            Bitmap themeIcon = PageUtils.loadThumbnail(App.getContext(), doc, urlLink);

            Intent shortcutIntent = new Intent(App.getContext(), BrowserActivity.class);
            // The shortcut reopens BrowserActivity with the URL in the "urlExtra" extra.
            shortcutIntent.putExtra("urlExtra", urlLink);

            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

            // With no engine icon (0), the page thumbnail is used, or the favicon passed in when
            // no thumbnail was loaded; a detected engine's bundled icon overrides both.
            if (engineIcon == 0) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, themeIcon != null ? themeIcon : favicon);
            } else {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(App.getContext().getResources(), engineIcon));
            }
            App.getContext().sendBroadcast(addIntent);
        } catch (IOException e) {
        }
    }

    /**
     * Only queues the call; forceReload and notify pass unchanged to RegexProvider.applyState on
     * the worker thread.
     */
    public void applyRegexState(final RegexProvider regexProvider, final boolean forceReload, final boolean notify) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                regexProvider.applyState(forceReload, notify);
            }
        });
    }

    public void saveImageAsync(final boolean isPreview, final byte[] bitmapdata, final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveImage(isPreview, bitmapdata, name);
            }
        });
    }

    /**
     * Moves the saveRegexFile call for this response onto the worker thread; the callback is
     * handed to it unchanged.
     */
    public void handleResponse(final RegexApi api, final Response response, final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                api.saveRegexFile(response, callback);
            }
        });
    }

    public interface CountCallback {
        void onResult(int count);
    }

    /**
     * Names threads "WorkThread - 1", "WorkThread - 2" and so on. The counter is static, so the
     * numbering continues across factory instances.
     */
    private static final class WorkThreadFactory implements ThreadFactory {
        private final int priority;
        private static volatile int threadCount;

        public WorkThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("WorkThread - " + (++threadCount));
            thread.setPriority(priority);

            return thread;
        }
    }
}
