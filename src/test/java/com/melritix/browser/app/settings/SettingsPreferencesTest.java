/*
 * Checks SettingsPreferences against the rows built by SettingsBuilder. Each toggle row's checked
 * state must equal the getter matched by its title. Rows not flagged enabled are flipped through
 * their listener and must change that getter, and the toggle count must equal the number of mapped
 * getters. A second test stores positions and checks that derived values come from the matching
 * resource arrays.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.mobile.web.browser.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

    private final SettingsPreferences prefs = SettingsPreferences.getInstance();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void everyToggleOfTheSettingsScreenIsReadBackUnderItsKey() {
        // The keys are title string ids, resolved to text below because SettingItem carries its
        // title as text.
        Map<Integer, BooleanSupplier> getters = new HashMap<>();
        getters.put(R.string.setting_title_scroll_bar, prefs::isScrollBarEnabled);
        getters.put(R.string.setting_voice_input, prefs::isVoiceInput);
        getters.put(R.string.javascript, prefs::isJavascriptEnabled);
        getters.put(R.string.setting_title_images, prefs::isImagesEnabled);
        getters.put(R.string.cookies, prefs::isCookiesEnabled);
        getters.put(R.string.third_party, prefs::isBlockCookiesThird);
        getters.put(R.string.multiple_window, prefs::isMultipleWindows);
        getters.put(R.string.setting_title_text_reflow, prefs::isTextReflow);
        getters.put(R.string.location, prefs::isLocationEnabled);
        getters.put(R.string.setting_title_form_data, prefs::isPasswordsEnabled);
        getters.put(R.string.setting_title_dnt, prefs::isDoNotTrack);
        getters.put(R.string.setting_title_identifying_headers, prefs::isIdentifyingHeadersRemoved);
        Context ctx = App.getContext();
        Map<String, BooleanSupplier> byTitle = new HashMap<>();
        for (Map.Entry<Integer, BooleanSupplier> e : getters.entrySet()) byTitle.put(ctx.getString(e.getKey()), e.getValue());

        // SettingsBuilder is given null for both arguments, so the item list is built without a
        // screen.
        List<SettingItem> items = new SettingsBuilder(null, null).buildItems();
        int toggles = 0;
        for (SettingItem item : items) {
            // Type 0 is treated as a toggle row, and other types are skipped.
            if (item.type != 0) continue;
            toggles++;
            // A toggle title missing from the map gives a null getter, and the test then fails
            // with an exception.
            BooleanSupplier getter = byTitle.get(item.title);
            assertEquals(item.title, item.checked, getter.getAsBoolean());
            if (item.enabled) continue; // needs a purchase: the settings tests cover that gate
            boolean flipped = !item.checked;
            // The listener is called directly with a spare CheckBox and the opposite value, with
            // no view tree involved.
            item.onCheckedChange.onCheckedChanged(new CheckBox(ctx), flipped);
            assertEquals(item.title, flipped, getter.getAsBoolean());
        }
        // The number of toggle rows must equal the number of mapped getters, so an added or
        // removed toggle fails here.
        assertEquals(getters.size(), toggles);
        // The loop has flipped JavaScript off by now, so reading the raw sp_javascript key with a
        // default of true must give false, which proves the key used.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.sp_javascript), true));
    }

    @Test
    public void storedChoicesAreReadBackThroughTheirGetters() {
        // Theme 3 must map to soft_theme_name in App.getThemeName.
        prefs.setAppTheme(3);
        assertEquals(3, prefs.getAppTheme());
        assertEquals(R.string.soft_theme_name, App.getThemeName());

        prefs.setQuickLinkPos(2);
        // Position 2 selects index 2 of both the text-size and the size arrays.
        int textSize = ctxInts(R.array.quick_link_text_sizes)[2];
        assertEquals(textSize, prefs.getQuickLinkTextSize());
        assertEquals(ctxInts(R.array.quick_link_size_array)[2], prefs.getQuickLinkSize());

        prefs.setEncodingPos(1);
        assertEquals(1, prefs.getEncodingPos());
        // Position 1 selects getTextEncodings()[1] as the active encoding.
        assertEquals(prefs.getTextEncodings()[1], prefs.getEncoding());
    }

    private static int[] ctxInts(int id) {
        return App.getContext().getResources().getIntArray(id);
    }
}
