/*
 * Follows a theme choice from the Theme row of settings into ThemeSelectionActivity and back
 * again. Positions 0 and 2 of rvThemes are treated as the free theme and a pro theme. Without a
 * purchase, tapping the pro theme starts SubscriptionActivity and stores nothing; with a purchase,
 * the index is stored and the screen is restyled. primaryColor reads colorPrimary from the
 * activity's current theme, so comparing it with a color resource shows which theme is applied.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.pro.SubscriptionActivity;
import com.mobile.web.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class ThemeSelectionActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static int primaryColor(Activity activity) {
        TypedValue tv = new TypedValue();
        // Passing resolveRefs as true makes tv.data hold the final color value rather than a
        // reference.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        return tv.data;
    }

    static RadioButton themeRadio(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvThemes);
        // findViewHolderForAdapterPosition gives null for an unbound position. The tall qualifier
        // keeps positions 0 and 2 bound.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.themeRadioButton);
    }

    @Test
    public void theRowOpensTheThemesAndAChosenThemeIsStoredAndShownWhileProThemesNeedAPurchase() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivityTest.row(settings.get(), "Theme").performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ThemeSelectionActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ThemeSelectionActivity> themes = Robolectric.buildActivity(ThemeSelectionActivity.class, open).setup();
        assertTrue(themeRadio(themes.get(), 0).isChecked());

        // unpaid: a pro theme opens the subscription screen and nothing is stored
        themeRadio(themes.get(), 2).performClick();
        // Idling runs the click's posted work before the started activity and the stored value are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sub = shadowOf(themes.get()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(0, SettingsPreferences.getInstance().getAppTheme());
        assertTrue(themeRadio(themes.get(), 0).isChecked());
        assertFalse(themeRadio(themes.get(), 2).isChecked());

        // paid: the theme is stored and the screen shows it
        App.getCurrentUser().setSuperBuy(true);
        themeRadio(themes.get(), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SettingsPreferences.getInstance().getAppTheme());
        assertEquals(themes.get().getColor(R.color.theme_mint), primaryColor(themes.get()));
        assertNull(shadowOf(themes.get()).getNextStartedActivity());

        // back in settings the screen and the row follow
        settings.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(themes.get().getColor(R.color.theme_mint), primaryColor(settings.get()));
        assertEquals("Mint", SettingsActivityTest.summary(settings.get(), "Theme"));

        // the free theme needs no purchase
        App.getCurrentUser().setSuperBuy(false);
        themeRadio(themes.get(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SettingsPreferences.getInstance().getAppTheme());
        assertEquals(themes.get().getColor(R.color.theme_default), primaryColor(themes.get()));
    }
}
