/*
 * Reads and writes the app's settings through one lazily created instance whose methods all go
 * through static helpers. prefs() fetches the default SharedPreferences at each call, toggle()
 * pairs a resource key with a resource default, and putInt or putBoolean write with apply(). The
 * web toggles are read-only here; the other settings are int, boolean, String or long entries
 * under the literal keys declared below. Each entry is read with its own default from code or
 * resources. Selections that are backed by arrays store a position, and the array getters turn
 * that position into a name, a size or a column count.
 */
package com.melritix.browser.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;

/**
 * The app's settings, kept in the default SharedPreferences. The toggles read the keys
 * (R.string.sp_*) and defaults (R.bool.settings_*_default) that SettingsBuilder writes; selections
 * are stored as positions into the arrays returned here. Every call reads App.getContext(), so the
 * singleton may be asked for before App.onCreate has run, as long as it is used after.
 */
public class SettingsPreferences {

    /**
     * Literal key names, stored as they are, unlike the toggles, whose keys come from string
     * resources; renaming one orphans the values already saved under it.
     */
    private static final String SEARCH_ENGINE = "search_engine";
    private static final String USER_AGENT = "user_agent";
    private static final String ENCODING_POS = "encoding_pos";
    private static final String RENDER_POS = "render_pos";
    private static final String QUICK_LINK_POS = "quick_link_pos";
    private static final String TAB_SIZE_POS = "tab_size_pos";
    private static final String APP_THEME = "app_theme";
    private static final String BROWSER_PASSWORD = "browser_password";
    private static final String BROWSER_PROTECTION = "browser_protection";
    private static final String FINGERPRINT = "fingerprint";
    private static final String TAB_PROTECTION = "tab_protection";
    private static final String DEV_MENU = "dev_menu";
    private static final String STAGE_ENV = "stage_env";
    private static final String TUTORIAL_ENABLED = "tutorial_enabled";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String SYNC_ENABLED = "sync_enabled";
    private static final String SYNC_PERIOD_INDEX = "sync_period_index";
    private static final String SYNC_QUICK_LINKS = "sync_quick_links";
    private static final String SYNC_BOOKMARKS = "sync_bookmarks";
    private static final String SYNC_HISTORY = "sync_history";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String JSON_VERSION_COUNT = "json_version_count";
    private static final String QUICK_LINKS_IMPORT_EXPORT = "quick_links_import_export";
    private static final String BOOKMARKS_IMPORT_EXPORT = "bookmarks_import_export";
    private static final String HISTORY_IMPORT_EXPORT = "history_import_export";
    private static final String JSON_VERSION = "json_version";
    private static final String VERSION_REGEX = "version_regex";
    private static final String VERSION_REGEX_TIME = "version_regex_time";

    /**
     * Created on first request and then shared; it holds no state of its own, so every value lives
     * in SharedPreferences.
     */
    private static SettingsPreferences instance;

    private SettingsPreferences() {
    }

    /**
     * synchronized so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized SettingsPreferences getInstance() {
        if (instance == null) {
            instance = new SettingsPreferences();
        }
        return instance;
    }

    /**
     * Resolved at each call instead of being cached, so nothing here holds a Context from before
     * App was ready.
     */
    private static Context context() {
        return App.getContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static Resources res() {
        return context().getResources();
    }

    /**
     * The key name comes from a string resource and the default from a bool resource, so a toggle
     * that has never been written reads as its resource default.
     */
    private static boolean toggle(int keyId, int defaultId) {
        return prefs().getBoolean(context().getString(keyId), res().getBoolean(defaultId));
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ------------------------------------------------------------ web toggles

    public boolean isJavascriptEnabled() {
        return toggle(R.string.sp_javascript, R.bool.settings_javascript_default);
    }

    public boolean isImagesEnabled() {
        return toggle(R.string.sp_images, R.bool.settings_image_default);
    }

    public boolean isCookiesEnabled() {
        return toggle(R.string.sp_cookies, R.bool.settings_cookies_default);
    }

    public boolean isBlockCookiesThird() {
        return toggle(R.string.sp_cookies_third, R.bool.settings_block_cookies_third_default);
    }

    public boolean isLocationEnabled() {
        return toggle(R.string.sp_location, R.bool.settings_location_default);
    }

    public boolean isPasswordsEnabled() {
        return toggle(R.string.sp_passwords, R.bool.settings_password_default);
    }

    public boolean isDoNotTrack() {
        return toggle(R.string.sp_do_not_track, R.bool.settings_do_not_track_default);
    }

    public boolean isIdentifyingHeadersRemoved() {
        return toggle(R.string.sp_identifying_headers, R.bool.settings_remove_identifying_headers_default);
    }

    public boolean isMultipleWindows() {
        return toggle(R.string.sp_multiple_windows, R.bool.settings_multiple_window_default);
    }

    public boolean isTextReflow() {
        return toggle(R.string.sp_text_reflow, R.bool.settings_text_reflow_default);
    }

    public boolean isScrollBarEnabled() {
        return toggle(R.string.sp_scroll_bar, R.bool.settings_scroll_bar_default);
    }

    public boolean isVoiceInput() {
        return toggle(R.string.sp_voice_input, R.bool.settings_voice_input_default);
    }

    // ------------------------------------------------------------ selections

    /** Search engine id, 0 to 5. */
    public int getSearchEngine() {
        // 0 when nothing has been stored.
        return prefs().getInt(SEARCH_ENGINE, 0);
    }

    public void setSearchEngine(int index) {
        putInt(SEARCH_ENGINE, index);
    }

    /** 0 mobile, 1 desktop, 2 tablet. */
    public int getUserAgent() {
        // An unset value reads as 0, the mobile agent.
        return prefs().getInt(USER_AGENT, 0);
    }

    public void setUserAgent(int index) {
        putInt(USER_AGENT, index);
    }

    public String[] getTextEncodings() {
        return res().getStringArray(R.array.text_encodings);
    }

    public int getEncodingPos() {
        return prefs().getInt(ENCODING_POS, 0);
    }

    public void setEncodingPos(int index) {
        putInt(ENCODING_POS, index);
    }

    /** The name of the stored encoding, e.g. "UTF-8". */
    public String getEncoding() {
        // The stored position must be a valid index of text_encodings; with nothing stored it is
        // 0, the first entry.
        return getTextEncodings()[getEncodingPos()];
    }

    /** 0 normal, 1 inverted, 2 grayscale, 3 inverted grayscale, 4 high contrast. */
    public String[] getRenderModeKeys() {
        // The documented order of modes is the order of entries in render_modes, and getRenderPos
        // indexes it.
        return res().getStringArray(R.array.render_modes);
    }

    public int getRenderPos() {
        return prefs().getInt(RENDER_POS, 0);
    }

    public void setRenderPos(int index) {
        putInt(RENDER_POS, index);
    }

    public String[] getQuickLinkArray() {
        return res().getStringArray(R.array.quick_link_size_names);
    }

    public int getQuickLinkPos() {
        // The default is 1, the second entry, unlike most selections here, which default to 0.
        return prefs().getInt(QUICK_LINK_POS, 1);
    }

    public void setQuickLinkPos(int index) {
        putInt(QUICK_LINK_POS, index);
    }

    /** Quick link tile size in dp for the stored position. */
    public int getQuickLinkSize() {
        // quick_link_size_array and quick_link_text_sizes are indexed with the same stored
        // position, so both must line up with quick_link_size_names entry by entry.
        return res().getIntArray(R.array.quick_link_size_array)[getQuickLinkPos()];
    }

    /** Quick link label size in sp for the stored position. */
    public int getQuickLinkTextSize() {
        return res().getIntArray(R.array.quick_link_text_sizes)[getQuickLinkPos()];
    }

    public String[] getTabSizeArray() {
        return res().getStringArray(R.array.tab_size_names);
    }

    public int getTabSizePos() {
        // The default is 1, the second tab size name.
        return prefs().getInt(TAB_SIZE_POS, 1);
    }

    public void setTabSizePos(int index) {
        putInt(TAB_SIZE_POS, index);
    }

    /** Number of tab columns in portrait for a tab size position. */
    public int getTabColumns(int pos) {
        // Takes the position as an argument instead of reading the stored one, so a caller can ask
        // for the columns of a size that has not been saved.
        return res().getIntArray(R.array.tab_columns)[pos];
    }

    /** Theme index 0 to 4 (Default, Hot, Mint, Soft, Tasty). */
    public int getAppTheme() {
        // An unset value reads as 0, the Default theme.
        return prefs().getInt(APP_THEME, 0);
    }

    public void setAppTheme(int index) {
        putInt(APP_THEME, index);
    }

    // ------------------------------------------------------------ security and developer

    /** "null" means no password is set. */
    public String getBrowserPassword() {
        // The default is the four-letter string "null", not a Java null, so callers compare
        // against that text.
        return prefs().getString(BROWSER_PASSWORD, "null");
    }

    public void setBrowserPassword(String password) {
        prefs().edit().putString(BROWSER_PASSWORD, password).apply();
    }

    public boolean isBrowserProtectionEnabled() {
        // This protection toggle and the ones below are off until set.
        return prefs().getBoolean(BROWSER_PROTECTION, false);
    }

    public void setBrowserProtectionEnabled(boolean enabled) {
        putBoolean(BROWSER_PROTECTION, enabled);
    }

    public boolean isFingerprintEnabled() {
        return prefs().getBoolean(FINGERPRINT, false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        putBoolean(FINGERPRINT, enabled);
    }

    public boolean isTabProtectionEnabled() {
        return prefs().getBoolean(TAB_PROTECTION, false);
    }

    public void setTabProtectionEnabled(boolean enabled) {
        putBoolean(TAB_PROTECTION, enabled);
    }

    public boolean isDevMenuEnabled() {
        return prefs().getBoolean(DEV_MENU, false);
    }

    public void setDevMenuEnabled(boolean enabled) {
        putBoolean(DEV_MENU, enabled);
    }

    /** false: production rules, true: staging rules. */
    public boolean isStageEnv() {
        // Unset reads as false, so production rules apply by default.
        return prefs().getBoolean(STAGE_ENV, false);
    }

    public void setStageEnv(boolean stage) {
        putBoolean(STAGE_ENV, stage);
    }

    /** Developer switch: show the tutorial on every start. */
    public boolean isTutorialEnabled() {
        return prefs().getBoolean(TUTORIAL_ENABLED, false);
    }

    public void setTutorialEnabled(boolean enabled) {
        putBoolean(TUTORIAL_ENABLED, enabled);
    }

    /** True until the tutorial has been finished once. */
    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until markFirstLaunchDone
        // stores false.
        return prefs().getBoolean(FIRST_LAUNCH, true);
    }

    public void markFirstLaunchDone() {
        putBoolean(FIRST_LAUNCH, false);
    }

    // ------------------------------------------------------------ sync

    public boolean isSyncEnabled() {
        // Sync stays off until it is turned on.
        return prefs().getBoolean(SYNC_ENABLED, false);
    }

    public void setSyncEnabled(boolean enabled) {
        putBoolean(SYNC_ENABLED, enabled);
    }

    /** Index into the sync period arrays. */
    public int getSyncPeriodIndex() {
        return prefs().getInt(SYNC_PERIOD_INDEX, 0);
    }

    public void setSyncPeriodIndex(int index) {
        putInt(SYNC_PERIOD_INDEX, index);
    }

    public boolean isSyncQuickLinks() {
        // This item type and the two below default to true, so once sync is on, all three types
        // are included until excluded.
        return prefs().getBoolean(SYNC_QUICK_LINKS, true);
    }

    public void setSyncQuickLinks(boolean enabled) {
        putBoolean(SYNC_QUICK_LINKS, enabled);
    }

    public boolean isSyncBookmarks() {
        return prefs().getBoolean(SYNC_BOOKMARKS, true);
    }

    public void setSyncBookmarks(boolean enabled) {
        putBoolean(SYNC_BOOKMARKS, enabled);
    }

    public boolean isSyncHistory() {
        return prefs().getBoolean(SYNC_HISTORY, true);
    }

    public void setSyncHistory(boolean enabled) {
        putBoolean(SYNC_HISTORY, enabled);
    }

    /** R.integer.def_last_sync_time until the first sync. */
    public long getLastSyncTime() {
        // The resource default is an int widened to long, because the value is stored with
        // putLong.
        return prefs().getLong(LAST_SYNC_TIME, res().getInteger(R.integer.def_last_sync_time));
    }

    public void setLastSyncTime(long time) {
        prefs().edit().putLong(LAST_SYNC_TIME, time).apply();
    }

    /** Counts sync payloads; each call stores and returns the next number, starting at 1. */
    public synchronized int incrementJsonVersionCount() {
        // The read, add and write run inside the method's lock on the instance, so two calls
        // cannot both read the same count; with apply(), the next read already sees the new
        // number, giving 1, 2, 3 in turn.
        int count = prefs().getInt(JSON_VERSION_COUNT, 0) + 1;
        prefs().edit().putInt(JSON_VERSION_COUNT, count).apply();
        return count;
    }

    // ------------------------------------------------------------ import / export

    public boolean isQuickLinksImportExportEnabled() {
        // Import and export of each data type stay allowed until turned off.
        return prefs().getBoolean(QUICK_LINKS_IMPORT_EXPORT, true);
    }

    public void setQuickLinksImportExportEnabled(boolean enabled) {
        putBoolean(QUICK_LINKS_IMPORT_EXPORT, enabled);
    }

    public boolean isBookmarksImportExportEnabled() {
        return prefs().getBoolean(BOOKMARKS_IMPORT_EXPORT, true);
    }

    public void setBookmarksImportExportEnabled(boolean enabled) {
        putBoolean(BOOKMARKS_IMPORT_EXPORT, enabled);
    }

    public boolean isHistoryImportExportEnabled() {
        return prefs().getBoolean(HISTORY_IMPORT_EXPORT, true);
    }

    public void setHistoryImportExportEnabled(boolean enabled) {
        putBoolean(HISTORY_IMPORT_EXPORT, enabled);
    }

    // ------------------------------------------------------------ downloaded data

    /** Version of the quick link asset last loaded into the table; 0 before the first load. */
    public int getJsonVersion() {
        // Comparing this with an asset's version tells whether the table needs reloading.
        return prefs().getInt(JSON_VERSION, 0);
    }

    public void setJsonVersion(int version) {
        putInt(JSON_VERSION, version);
    }

    /** Version of the downloaded regex rules; "" before the first download. */
    public String getVersionRegex() {
        return prefs().getString(VERSION_REGEX, "");
    }

    public void setVersionRegex(String version) {
        prefs().edit().putString(VERSION_REGEX, version).apply();
    }

    /** Time of the last version check, in milliseconds. */
    public long getVersionRegexTime() {
        // 0 means no check has been recorded yet.
        return prefs().getLong(VERSION_REGEX_TIME, 0L);
    }

    public void setVersionRegexTime(long time) {
        // Stored with putLong, so the value must be read back with getLong, as the getter does.
        prefs().edit().putLong(VERSION_REGEX_TIME, time).apply();
    }
}
