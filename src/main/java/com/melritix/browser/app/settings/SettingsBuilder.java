/*
 * Builds the ordered list of rows for the settings screen: section headers, toggles whose state
 * lives in the default SharedPreferences under a string-resource key, select rows whose index
 * lives in SettingsPreferences and is picked through a ListSelectDialog, and action rows that hand
 * off to SettingsActions. Every select choice and every saved toggle change sets settingsChanged,
 * and a tab size choice also sets tabSizeChanged. The caller reads these flags and clears them
 * with the setters. Toggles marked as needing a purchase are checked against PurchaseLauncher in
 * onToggleChanged before anything is saved.
 */
package com.melritix.browser.app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.browser.tabs.TabGridMetrics;
import com.melritix.browser.app.events.BoolHolder;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.dialogs.ListSelectDialog;
import com.melritix.browser.app.purchase.PurchaseLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingsBuilder {
    private boolean tabSizeChanged = false;
    /**
     * Parent for the list dialogs and source of the Context used to open the subscription screen.
     */
    ViewGroup container;
    /**
     * Receives action-row clicks and, after a select choice, the updated row through
     * onSettingItemClick.
     */
    SettingsActions callbacks;

    /**
     * Reads the stored index each time it is asked, so the value stays current after the row is
     * built.
     */
    interface SelectedIndexProvider {
        public int getSelectedIndex();
    }

    public interface SettingsActions {
        public void onImportExport();

        public void onVersionClick();

        public void onThemeClick();

        public void onSettingItemClick(SettingItem item);

        public void onPasswordProtectionClick();

        public void onClearDataClick();

        public void onLocationClick();

        public void onSyncClick();
    }

    public interface ToggleListener {
        public void onToggle(boolean checked);
    }

    public SettingsBuilder(ViewGroup container, SettingsActions callbacks) {
        this.container = container;
        this.callbacks = callbacks;
    }

    private SettingItem newToggleItem(int titleId, int summaryId, int keyId, boolean def, boolean needPurchase) {
        return newToggleItemWithListener(titleId, summaryId, keyId, def, needPurchase, null);
    }

    /**
     * Title and summary are resolved once here. checked is read from the default preferences under
     * the key string, falling back to def when the key is absent. The lambda captures keyId,
     * needPurchase and listener, so each row saves to its own key.
     */
    private SettingItem newToggleItemWithListener(int titleId, int summaryId, int keyId, boolean def, boolean needPurchase, ToggleListener listener) {
        SettingItem item = SettingItem.createToggle(App.getContext().getString(titleId), App.getContext().getString(summaryId), needPurchase);
        item.checked = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean(App.getContext().getString(keyId), def);
        item.onCheckedChange = (button, checked) -> onToggleChanged(keyId, needPurchase, item, listener, button, checked);
        return item;
    }

    /**
     * The summary is the option at the current index and is fixed when the row is built. A stored
     * index outside options is read as 0.
     */
    private SettingItem newSelectItem(int titleId, List<String> options, ListSelectDialog.OptionSelectListener listener, SelectedIndexProvider stored, boolean needPurchase) {
        // Example: with the three user-agent options, a stored 3 or -1 becomes 0. options must
        // hold at least one entry, since index 0 is still read when nothing else fits.
        SelectedIndexProvider provider = () -> { int i = stored.getSelectedIndex(); return i >= 0 && i < options.size() ? i : 0; };
        SettingItem item = SettingItem.createSelect(App.getContext().getString(titleId), options.get(provider.getSelectedIndex()), needPurchase);
        // The click listener gets the clamped provider, so the dialog preselects the same in-range
        // index.
        item.onClick = new ListSelectClickListener(this, provider, options, listener, item);
        return item;
    }

    /**
     * Action rows are built as select rows (type 1) whose onClick is the given listener. The
     * needPurchase and listener arguments swap places between these two helpers.
     */
    private SettingItem newActionItem(int titleId, int summaryId, boolean needPurchase, View.OnClickListener listener) {
        return newActionItemWithSummary(titleId,  App.getContext().getString(summaryId), listener, needPurchase);
    }

    private SettingItem newActionItemWithSummary(int titleId, String summary, View.OnClickListener listener, boolean needPurchase) {
        SettingItem item = SettingItem.createSelect(App.getContext().getString(titleId), summary, needPurchase);
        item.onClick = listener;
        return item;
    }

    private SettingItem newHeaderItem(int titleId) {
        return SettingItem.createHeader(App.getContext().getString(titleId));
    }

    /**
     * Set by every select choice and every saved toggle change; it is cleared only through
     * setSettingsChanged.
     */
    private boolean settingsChanged = false;

    /**
     * Each call builds fresh rows and re-reads every stored value. List order is display order,
     * and the location row below reaches itself through items.size() - 1, so it must be the row
     * added just before that line.
     */
    public List<SettingItem> buildItems() {
        List<SettingItem> items = new ArrayList<>();

        items.add(newHeaderItem(R.string.browser_settings));

        List<String> searchEngines = new ArrayList<>();
        // Six options, so a stored search engine index n from 0 to 5 shows the label of
        // getSearchEngineRes(n); any other index shows entry 0.
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(0)));
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(1)));
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(2)));
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(3)));
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(4)));
        searchEngines.add(App.getContext().getString(BackupFileHelper.getSearchEngineRes(5)));

        items.add(newSelectItem(R.string.setting_title_search_engine, searchEngines, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setSearchEngine(index);
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getSearchEngine();
            }
        }, false));

        items.add(newToggleItem(R.string.setting_title_scroll_bar, R.string.setting_summary_scroll_bar,
                R.string.sp_scroll_bar,
                App.getContext().getResources().getBoolean(R.bool.settings_scroll_bar_default), false));

        // onToggleChanged applies the preference before calling this listener, so subscribers to
        // the posted BoolHolder find the new value already stored.
        items.add(newToggleItemWithListener(R.string.setting_voice_input, R.string.setting_summary_voice_input,
                R.string.sp_voice_input,
                App.getContext().getResources().getBoolean(R.bool.settings_voice_input_default), false, new ToggleListener() {
                    @Override
                    public void onToggle(boolean checked) {
                        BoolHolder holder = new BoolHolder(checked);
                        EventBus.getDefault().post(holder);
                    }
                }));

        items.add(newHeaderItem(R.string.data_save));

        items.add(newToggleItem(R.string.javascript, R.string.enable_javascript,
                R.string.sp_javascript,
                App.getContext().getResources().getBoolean(R.bool.settings_javascript_default), false));

        // The images, cookies and third-party cookie toggles pass needPurchase true. Without a
        // purchase, onToggleChanged opens the subscription screen instead of saving.
        items.add(newToggleItem(R.string.setting_title_images, R.string.setting_summary_images,
                R.string.sp_images,
                App.getContext().getResources().getBoolean(R.bool.settings_image_default), true));

        items.add(newToggleItem(R.string.cookies, R.string.enable_cookies,
                R.string.sp_cookies,
                App.getContext().getResources().getBoolean(R.bool.settings_cookies_default), true));

        items.add(newToggleItem(R.string.third_party, R.string.third_party_summary,
                R.string.sp_cookies_third,
                App.getContext().getResources().getBoolean(R.bool.settings_block_cookies_third_default), true));

        items.add(newHeaderItem(R.string.advanced_settings));

        items.add(newToggleItem(R.string.multiple_window, R.string.multiple_window_descr,
                R.string.sp_multiple_windows,
                App.getContext().getResources().getBoolean(R.bool.settings_multiple_window_default), false));

        items.add(newToggleItem(R.string.setting_title_text_reflow, R.string.setting_summary_text_reflow,
                R.string.sp_text_reflow,
                App.getContext().getResources().getBoolean(R.bool.settings_text_reflow_default), false));

        List<String> agents = new ArrayList<String>();
        agents.add(App.getContext().getString(R.string.default_mobile_setting));
        agents.add(App.getContext().getString(R.string.desktop_user_agent));
        agents.add(App.getContext().getString(R.string.tablet_user_agent));

        items.add(newSelectItem(R.string.user_agent, agents, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setUserAgent(index);
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getUserAgent();
            }
        }, false));

        // The list is raw, and ListSelectItemListener casts the chosen entry to String, so every
        // element here and in the later option lists must be a String.
        List encodings = new ArrayList<>();
        encodings.addAll(Arrays.asList(SettingsPreferences.getInstance().getTextEncodings()));

        items.add(newSelectItem(R.string.text_encoding, encodings, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setEncodingPos(index);
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getEncodingPos();
            }
        }, false));

        List modes = new ArrayList<>();
        modes.addAll(Arrays.asList(SettingsPreferences.getInstance().getRenderModeKeys()));

        items.add(newSelectItem(R.string.rendering_mode, modes, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setRenderPos(index);
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getRenderPos();
            }
        }, false));

        items.add(newHeaderItem(R.string.display));

        List quicklinkSizes = new ArrayList<>();
        quicklinkSizes.addAll(Arrays.asList(SettingsPreferences.getInstance().getQuickLinkArray()));

        items.add(newSelectItem(R.string.quicklink_item_size, quicklinkSizes, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setQuickLinkPos(index);
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getQuickLinkPos();
            }
        }, false));

        List tabsizes = new ArrayList<>();
        tabsizes.addAll(Arrays.asList(SettingsPreferences.getInstance().getTabSizeArray()));

        // Besides storing the index, this sends the matching column count to TabGridMetrics at
        // once and sets tabSizeChanged so the caller can react to the new tab size.
        items.add(newSelectItem(R.string.tab_item_size, tabsizes, new ListSelectDialog.OptionSelectListener(){
            public void onSelected(int index){
                SettingsPreferences.getInstance().setTabSizePos(index);
                TabGridMetrics.setColumnCount(SettingsPreferences.getInstance().getTabColumns(index));
                tabSizeChanged = true;
                settingsChanged = true;
            }
        }, new SelectedIndexProvider(){
            @Override
            public int getSelectedIndex(){
                return SettingsPreferences.getInstance().getTabSizePos();
            }
        }, false));

        // newActionItem takes a string resource id, so App.getThemeName() supplies the id of the
        // theme name text; the summary is fixed when the row is built.
        items.add(newActionItem(R.string.theme_label, App.getThemeName(), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onThemeClick();
            }
        }));

        items.add(newHeaderItem(R.string.privacy));

        items.add(newToggleItem(R.string.location, R.string.location_descr,
                R.string.sp_location,
                App.getContext().getResources().getBoolean(R.bool.settings_location_default), false));
        // The switch stores the setting; the rest of the row opens the location screen.
        items.get(items.size() - 1).onClick = view -> callbacks.onLocationClick();

        items.add(newToggleItem(R.string.setting_title_form_data, R.string.setting_summary_form_data,
                R.string.sp_passwords,
                App.getContext().getResources().getBoolean(R.bool.settings_password_default), false));

        items.add(newToggleItem(R.string.setting_title_dnt, R.string.setting_summary_dnt,
                R.string.sp_do_not_track,
                App.getContext().getResources().getBoolean(R.bool.settings_do_not_track_default), false));

        items.add(newToggleItem(R.string.setting_title_identifying_headers, R.string.setting_summary_identifying_headers,
                R.string.sp_identifying_headers,
                App.getContext().getResources().getBoolean(R.bool.settings_remove_identifying_headers_default), false));

        // Here needPurchase only sets the row's enabled flag; this click calls
        // onPasswordProtectionClick with no purchase check in this class.
        items.add(newActionItem(R.string.password_protection, R.string.password_protection_desc,
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callbacks.onPasswordProtectionClick();
                    }
                }));

        items.add(newHeaderItem(R.string.data));

        items.add(newActionItem(R.string.clear_data, R.string.clear_data_descr,
                false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callbacks.onClearDataClick();
                    }
                }));

        items.add(newActionItem(R.string.import_export_title, R.string.import_export_descr, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onImportExport();
            }
        }));

        items.add(newActionItem(R.string.sync_title, R.string.sync_descr, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onSyncClick();
            }
        }));

        items.add(newHeaderItem(R.string.other));

        // The summary is the literal text "2.2 (22)", built by concatenation.
        items.add(newActionItemWithSummary(R.string.version, "2.2" + " (" + 22 + ")", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbacks.onVersionClick();
            }
        }, false));

        return items;
    }

    /**
     * Runs for every switch change on a toggle row, including the programmatic revert below.
     */
    private void onToggleChanged(int keyId, boolean needPurchase, SettingItem item, ToggleListener listener, CompoundButton button, boolean isChecked) {
        if (isChecked == item.checked) return; // the revert below re-enters here
        // The edit is staged before the purchase check but applied only after it, so a blocked
        // change is dropped and never written.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        editor.putBoolean(App.getContext().getString(keyId), isChecked);

        // The button is set back to the row's unchanged state.
        if (needPurchase && !PurchaseLauncher.hasAnyPurchase()) {
            // Example: an images row with checked false is switched on without a purchase. The
            // subscription screen opens, setChecked(false) re-enters with false, which equals
            // item.checked, and the call returns at the first line.
            PurchaseLauncher.openSubscriptionScreen(container.getContext());
            //revert button value
            button.setChecked(item.checked);
            return;
        }

        // item.checked is updated before applying, so any re-entry sees the new state. apply runs
        // before the listener, so the listener can read the stored value.
        item.checked = isChecked;
        if (listener != null) {
            editor.apply();
            listener.onToggle(isChecked);
        } else {
            editor.apply();
        }
        settingsChanged = true;
    }

    /**
     * The caller reads both flags once the user leaves the screen and resets them with the
     * setters; nothing in this class clears them.
     */
    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    public boolean isTabSizeChanged() {
        return tabSizeChanged;
    }

    public void setSettingsChanged(boolean value) {
        settingsChanged = value;
    }

    public void setTabSizeChanged(boolean value) {
        tabSizeChanged = value;
    }


}
