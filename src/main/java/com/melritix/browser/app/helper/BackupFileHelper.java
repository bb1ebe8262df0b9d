package com.melritix.browser.app.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.download.DownloadFiles;
import com.melritix.browser.app.model.quicklink.AllowedDomenRepo;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.melritix.browser.app.sync.SyncJsonCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: search engines, URLs and user agent, clipboard, clearing
 * browser data, and the backup files.
 */
public class BackupFileHelper {

    /**
     * Search engine i (SettingsPreferences.getSearchEngine(), 0 to 5) is SearchEngines id 10001 + i:
     * Google, Bing, YouTube, Facebook, Twitter, Instagram. The typed words are appended, encoded.
     */
    private static final String[] SEARCH_URLS = {
        "https://www.google.com/search?q=",
        "https://www.bing.com/search?q=",
        "https://www.youtube.com/results?search_query=",
        "https://www.facebook.com/search/top/?q=",
        "https://twitter.com/search?q=",
        "https://www.instagram.com/explore/search/keyword/?q=",
    };

    private static final int[] SEARCH_ENGINE_NAMES = {
        R.string.search_engine_google,
        R.string.search_engine_bing,
        R.string.search_engine_youtube,
        R.string.search_engine_facebook,
        R.string.search_engine_twitter,
        R.string.search_engine_instagram,
    };

    private static final int[] WIDE_LOGOS = {
        R.drawable.logo_wide_google,
        R.drawable.logo_wide_bing,
        R.drawable.logo_wide_youtube,
        R.drawable.logo_wide_facebook,
        R.drawable.logo_wide_twitter,
        R.drawable.logo_wide_instagram,
    };

    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
        + "(KHTML, like Gecko) Chrome/83.0.4103.106 Safari/537.36";

    /**
     * Already a URL: a "scheme://" address, or one of the schemes without slashes.
     */
    private static final Pattern HAS_SCHEME = Pattern.compile(
        "(?i)^([a-z][a-z0-9+.-]*://|(about|javascript|data|mailto|tel|sms|magnet|intent|market|file|content|geo):).*");

    /**
     * A bare host, optionally with a port and a path: localhost, an IPv4 address, or a dotted name
     * whose last label starts with a letter ("example.com/page", "10.0.2.2:8080").
     */
    private static final Pattern BARE_HOST = Pattern.compile(
        "(?i)^(localhost|(\\d{1,3}\\.){3}\\d{1,3}|[^\\s/?#:]+\\.[a-z][a-z0-9-]*)(:\\d+)?([/?#]\\S*)?$");

    private static int engineIndex(int engine) {
        // An index outside the six engines means the first one, Google.
        return (engine >= 0 && engine < SEARCH_URLS.length) ? engine : 0;
    }

    // ---- icons and search engines ----

    /**
     * The site's own favicon ("https://host/favicon.ico"), or null when the URL has no host.
     */
    public static String getFaviconUrl(String url) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return null;
            }
            String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
            String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
            return scheme + "://" + uri.getHost() + port + "/favicon.ico";
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static String getIconUrl(String url) {
        return getFaviconUrl(url);
    }

    public static int getSearchEngineIcon(int engine) {
        return SearchEngines.getEngineIcon(10001 + engineIndex(engine));
    }

    public static int getSmallLogo(int engine) {
        return getSearchEngineIcon(engine);
    }

    public static int getWideLogo(int engine) {
        return WIDE_LOGOS[engineIndex(engine)];
    }

    public static int getSearchEngineName(int engine) {
        return SEARCH_ENGINE_NAMES[engineIndex(engine)];
    }

    public static int getSearchEngineRes(int engine) {
        return getSearchEngineName(engine);
    }

    // ---- URLs and user agent ----

    /**
     * Host of the URL without a leading "www.", e.g. "https://www.example.com/a" gives
     * "example.com". A URL without a host is returned as it is.
     */
    public static String extractDomain(String url) throws URISyntaxException {
        String domain = new URI(url).getHost();
        if (domain == null) {
            return url;
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * User agent for SettingsPreferences.getUserAgent(): 0 mobile (the WebView's own), 1 desktop,
     * 2 tablet (the WebView's own without the "Mobile" token, as tablets send it).
     */
    public static String buildUserAgent() {
        String mobile = WebSettings.getDefaultUserAgent(App.getContext());
        switch (SettingsPreferences.getInstance().getUserAgent()) {
            case 1:
                return DESKTOP_USER_AGENT;
            case 2:
                return mobile.replace(" Mobile", "");
            default:
                return mobile;
        }
    }

    /**
     * What the address bar loads for typed text: a URL stays as it is, a bare host gets "http://",
     * and anything else (words) becomes a search with the engine chosen in settings.
     */
    public static String normalizeUrl(String url) {
        String text = url.trim();
        if (HAS_SCHEME.matcher(text).matches()) {
            return text;
        }
        if (BARE_HOST.matcher(text).matches()) {
            return "http://" + text;
        }
        try {
            return SEARCH_URLS[engineIndex(SettingsPreferences.getInstance().getSearchEngine())]
                + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    // ---- sizes ----

    /**
     * Bytes held in the app's cache directory, where the WebView keeps its cache.
     */
    public static long getCacheSize(Context context) {
        return sizeOf(context.getCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * E.g. 1536 gives "1.54 kB" (the system's wording, in units of 1000).
     */
    public static String formatSize(long size) {
        return Formatter.formatFileSize(App.getContext(), size);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    // ---- clipboard ----

    /**
     * Puts the text on the clipboard and says so in a snackbar on the view.
     */
    public static void copyToClipboard(View view, String text) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        SnackbarUtils.showTextResource(view, R.string.link_copied);
    }

    public static void copyLink(View view, String text) {
        copyToClipboard(view, text);
    }

    // ---- clearing browser data ----

    public static void clearHistory() {
        RecordRepository.clearRecords();
    }

    /**
     * Bookmarks are flagged dead, not deleted, like any other removal, so a sync carries it over.
     */
    public static void clearBookmarks(Context context) {
        BookmarkRepo.markAllDead();
    }

    /**
     * Empties the app's cache directory, which holds the WebView cache.
     */
    public static void clearCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearPasswords(Context context) {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearHttpAuthUsernamePassword();
        database.clearUsernamePassword();
    }

    /**
     * Forgets the domains allowed to ask for the location, and what the WebView granted.
     */
    public static void clearLocationPermissions() {
        AllowedDomenRepo.clear();
        GeolocationPermissions.getInstance().clearAll();
    }

    // ---- backup files ----

    /**
     * Writes a backup of the kinds chosen in the import/export screen (SyncJsonCodec's payload)
     * to Downloads and returns the file's path, or null when it cannot be written. The file is
     * named .html so the import's file picker (text/html) offers it.
     */
    public static String getExportPath(Context context) {
        SettingsPreferences prefs = SettingsPreferences.getInstance();
        String json = SyncJsonCodec.buildJson(prefs.isQuickLinksImportExportEnabled(),
            prefs.isBookmarksImportExportEnabled(), prefs.isHistoryImportExportEnabled());
        String name = "browser_backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".html";
        return writeFile(new File(DownloadFiles.getDownloadDir(), name), json);
    }

    /**
     * Reads a backup written by getExportPath back in. True when the file held a backup.
     */
    public static boolean importFile(Context context, File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                // applyJson gives back the backup's version, empty when the text is no backup.
                String version = SyncJsonCodec.applyJson(bytes.toString("UTF-8"), true);
                return !TextHelper.isEmpty(version);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the predefined quick links built by the developer screen to Downloads/DefQuicklinks.txt
     * in the format of the qucklinksdef.json asset, {"version": version, "items": [...]}. Returns
     * the path, or null when it cannot be written.
     */
    public static String exportJsonToFile(JSONArray json, int version) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("version", version);
            obj.put("items", json);
            return writeFile(new File(DownloadFiles.getDownloadDir(), "DefQuicklinks.txt"), obj.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    private static String writeFile(File file, String text) {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
