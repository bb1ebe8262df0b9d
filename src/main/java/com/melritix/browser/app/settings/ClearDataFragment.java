/*
 * Shows the clear-data preference screen and sets each checkbox summary from what is stored right
 * now: bookmark and allowed-domain counts from the repositories, cache size, whether cookies, form
 * data or HTTP auth passwords exist, and the history count. onCreate adds the preference XML.
 * onActivityCreated then finds each checkbox by its key string, removes the password row on API 18
 * and above, and calls updateSummaries, which relies on those fields being set. A
 * shared-preference listener is registered on resume and removed on pause.
 */
package com.melritix.browser.app.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.model.AllowedDomen;
import com.melritix.browser.app.model.Bookmark;
import com.melritix.browser.app.model.quicklink.AllowedDomenRepo;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;

import java.util.List;

public class ClearDataFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These fields are assigned in onActivityCreated and stay null until then, so updateSummaries
     * must not run earlier.
     */
    public CheckBoxPreference clearBookmarksPref;
    public CheckBoxPreference clearCachePref;
    public CheckBoxPreference clearCookiesPref;
    public CheckBoxPreference clearFormDataPref;
    public CheckBoxPreference clearHistoryPref;
    public CheckBoxPreference clearPasswordsPref;
    public CheckBoxPreference clearLocationPref;

    private String resolveString(int resId) {
        return App.getContext().getString(resId);
    }

    /**
     * Each summary is chosen from the live data at call time, so calling this again refreshes the
     * screen. Every branch runs on the calling thread except history, whose summary is set later
     * when WebTaskExecutor delivers the count.
     */
    public void updateSummaries() {
        List<Bookmark> bookmarks = BookmarkRepo.getAlive();
        // A null list and an empty list both give the none text; otherwise the count fills the
        // format argument, so 3 bookmarks gives the exist string formatted with 3.
        if (bookmarks != null && bookmarks.size() > 0) {
            clearBookmarksPref.setSummary(App.getContext().getString(R.string.clear_summary_bookmarks_exist, bookmarks.size()));
        } else {
            clearBookmarksPref.setSummary(R.string.clear_summary_bookmarks_none);
        }

        long size = BackupFileHelper.getCacheSize(App.getContext());
        // Only a size of exactly 0 picks the none text; any other size is formatted and appended
        // after ": " to the exist text.
        if (size == 0) {
            clearCachePref.setSummary(R.string.clear_summary_cache_none);
        } else {
            String sizeText = BackupFileHelper.formatSize(size);
            clearCachePref.setSummary(resolveString(R.string.clear_summary_cache_exist) + ": " + sizeText);
        }

        if (CookieManager.getInstance().hasCookies()) {
            clearCookiesPref.setSummary(R.string.clear_summary_cookies_exist);
        } else {
            clearCookiesPref.setSummary(R.string.clear_summary_cookies_none);
        }

        if (WebViewDatabase.getInstance(App.getContext()).hasFormData()) {
            clearFormDataPref.setSummary(R.string.clear_summary_form_data_exist);
        } else {
            clearFormDataPref.setSummary(R.string.clear_summary_form_data_none);
        }

        // The count arrives through a callback, so this summary may change after updateSummaries
        // returns. Zero gives the none text, and any other count is passed as the format argument.
        WebTaskExecutor.getInstance().loadHistoryCount(new WebTaskExecutor.CountCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    clearHistoryPref.setSummary(R.string.clear_summary_history_none);
                } else {
                    clearHistoryPref.setSummary(App.getContext().getString(R.string.clear_summary_history_exist, result));
                }
            }
        });

        // Checked only below API 18, the same condition under which onActivityCreated keeps the
        // row on screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (WebViewDatabase.getInstance(App.getContext()).hasHttpAuthUsernamePassword()) {
                clearPasswordsPref.setSummary(R.string.clear_summary_password_exist);
            } else {
                clearPasswordsPref.setSummary(R.string.clear_summary_password_none);
            }
        }

        List<AllowedDomen> domens = AllowedDomenRepo.getAll();
        if (domens != null && domens.size() > 0) {
            clearLocationPref.setSummary(App.getContext().getString(R.string.has_allowed_domens, domens.size()));
        } else {
            clearLocationPref.setSummary(R.string.no_allowed_domains);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findPreference needs the XML that onCreate adds, and onCreate runs before this callback.
        PreferenceScreen screen = (PreferenceScreen) findPreference(resolveString(R.string.sp_screen));
        clearBookmarksPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_bookmarks));
        clearCachePref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_cache));
        clearCookiesPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_cookie));
        clearFormDataPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_form_data));
        clearHistoryPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_history));
        clearPasswordsPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_passwords));
        clearLocationPref = (CheckBoxPreference) findPreference(resolveString(R.string.sp_clear_location_permissions));

        // The field stays assigned after the row is removed; updateSummaries skips it through the
        // same API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The password option is hidden on API 18 and above
            screen.removePreference(clearPasswordsPref);
        }

        // Runs last because it writes to every field assigned above.
        updateSummaries();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Load the preferences from XML resource
        addPreferencesFromResource(R.xml.preference_clear);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is attached only while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
