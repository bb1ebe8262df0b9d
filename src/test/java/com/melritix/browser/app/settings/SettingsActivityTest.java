/*
 * Tests the main settings list, and provides the row, summary, toggle, choose and pick helpers
 * that the other settings tests here also call. row scans the laid-out children of rvSettings,
 * which relies on the tall screen qualifier keeping every row bound. The tests cover shown values,
 * toggles reaching preferences and BrowserWebView, list choices feeding BackupFileHelper, gating
 * of paid rows, and the tab-size result returned on back, including after a recreate. They also
 * cover the fallback for a stored choice outside the options.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.contextmenu.BrowserWebView;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.pro.SubscriptionActivity;
import com.mobile.web.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SettingsActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The laid-out row whose title is the given text (the screen is tall enough for every row). */
    public static View row(Activity activity, String title) {
        // Only children attached to the RecyclerView are scanned, not adapter positions, so the
        // h3000dp qualifier is what keeps any row from being missed. A miss throws an
        // AssertionError that names the title.
        RecyclerView rv = activity.findViewById(R.id.rvSettings);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            TextView tv = child.findViewById(R.id.tvTitle);
            // contentEquals compares the raw CharSequence, so styled title text still matches the
            // plain string.
            if (tv != null && title.contentEquals(tv.getText())) return child;
        }
        throw new AssertionError("no row " + title);
    }

    static String summary(Activity activity, String title) {
        return ((TextView) row(activity, title).findViewById(R.id.tvSummary)).getText().toString();
    }

    /**
     * Gives the row's swToggle as a CompoundButton. It is null for rows that have no switch.
     */
    static CompoundButton toggle(Activity activity, String title) {
        return row(activity, title).findViewById(R.id.swToggle);
    }

    /** Taps a select row and picks an option of its dialog. */
    static void choose(Activity activity, String title, String option) {
        row(activity, title).performClick();
        pick(option);
    }

    /** Picks an option of the open ListSelectDialog and saves. */
    public static void pick(String option) {
        // The content frame of ListSelectDialog holds a RadioGroup as its first child. Every radio
        // button whose text matches is checked, then Save is pressed and the looper idled so the
        // choice is stored before the caller asserts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(R.id.flContent);
        RadioGroup group = (RadioGroup) content.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (option.contentEquals(rb.getText())) rb.setChecked(true);
        }
        dialog.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheirValuesAndChoicesReachTheirReaders() {
        // The user agent is stored as 2 before the screen is built, so its summary shows Tablet.
        // Do-not-track is written straight to the default SharedPreferences under sp_do_not_track,
        // which checks the key the screen reads.
        SettingsPreferences.getInstance().setUserAgent(2);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_do_not_track", true).apply();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.search_engine_google), summary(activity, "Search engine"));
        assertEquals("Tablet", summary(activity, "User agent"));
        assertEquals("Default", summary(activity, "Theme"));
        assertEquals("2.2 (22)", summary(activity, "Version"));
        assertTrue(toggle(activity, "JavaScript").isChecked());
        assertTrue(toggle(activity, "Do not track").isChecked());

        // a toggle: stored, and a web view's settings follow it
        row(activity, "JavaScript").performClick();
        assertFalse(toggle(activity, "JavaScript").isChecked());
        assertFalse(SettingsPreferences.getInstance().isJavascriptEnabled());
        // A new BrowserWebView takes the stored JavaScript value through applySettings.
        BrowserWebView web = new BrowserWebView(activity);
        web.applySettings();
        assertFalse(web.getSettings().getJavaScriptEnabled());

        // list choices: stored, shown, and read by the URL and user-agent builders
        choose(activity, "Search engine", activity.getString(R.string.search_engine_bing));
        assertEquals(activity.getString(R.string.search_engine_bing), summary(activity, "Search engine"));
        // normalizeUrl turns plain words into a search URL of the chosen engine, and
        // buildUserAgent follows the user-agent choice.
        assertTrue(BackupFileHelper.normalizeUrl("red cats").startsWith("https://www.bing.com/search?q=red"));
        choose(activity, "User agent", "Desktop");
        assertEquals("Desktop", summary(activity, "User agent"));
        assertTrue(BackupFileHelper.buildUserAgent().contains("X11; Linux"));

        // a paid row while unpaid: the subscription screen once, the value kept
        toggle(activity, "Images").performClick();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), sub.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(toggle(activity, "Images").isChecked());
        assertTrue(SettingsPreferences.getInstance().isImagesEnabled());

        // the tab size: back tells the caller
        choose(activity, "Tab size", activity.getResources().getStringArray(R.array.tab_size_names)[0]);
        assertEquals(0, SettingsPreferences.getInstance().getTabSizePos());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("TAB_SETTING_CHANGED", false));
    }

    @Test
    public void theLocationRowOpensTheLocationScreenAndItsSwitchStoresTheSetting() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        row(activity, "Location").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(SettingsPreferences.getInstance().isLocationEnabled());
        Robolectric.buildActivity(LocationActivity.class, open).setup();

        toggle(activity, "Location").performClick();
        assertTrue(SettingsPreferences.getInstance().isLocationEnabled());
    }

    @Test
    public void backTellsTheCallerOnlyWhatChangedEvenAfterTheScreenWasRecreated() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Going back with nothing changed leaves the result RESULT_CANCELED.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        choose(controller.get(), "Tab size", controller.get().getResources().getStringArray(R.array.tab_size_names)[2]);
        // A change made before recreate must still reach the result that back sets on the new
        // instance.
        controller.recreate();
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("TAB_SETTING_CHANGED", false));
    }

    @Test
    public void paidRowsWorkForPurchasersAndThePasswordRowSellsToOthers() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without a purchase the password row starts the subscription screen.
        row(activity, "Password protection").performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After a purchase, the third-party cookie toggle stores its value without starting any
        // activity.
        App.getCurrentUser().setSuperBuy(true);
        toggle(activity, "Block third-party cookies").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SettingsPreferences.getInstance().isBlockCookiesThird());
    }

    @Test
    public void aStoredChoiceOutsideTheOptionsShowsTheFirstOption() {
        // Position 9 is past the end of render_modes. The summary falls back to the first entry,
        // and picking the second stores 1.
        SettingsPreferences.getInstance().setRenderPos(9);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String first = activity.getResources().getStringArray(R.array.render_modes)[0];
        assertEquals(first, summary(activity, "Rendering mode"));
        String second = activity.getResources().getStringArray(R.array.render_modes)[1];
        choose(activity, "Rendering mode", second);
        assertEquals(1, SettingsPreferences.getInstance().getRenderPos());
    }
}
