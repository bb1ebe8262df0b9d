package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melritix.browser.app.App;
import com.mobile.web.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SecurityActivityTest {

    @After
    public void unpay() {
        App.getCurrentUser().setSuperBuy(false);
    }

    /** Types the password into the open PasswordDialog and submits it. */
    static void enterPassword(SecurityActivity activity, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        PasswordDialog dialog = (PasswordDialog) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.passwordEditText.setText(password);
        dialog.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPasswordIsSetChangedAndDeletedTabLockNeedsItAndBiometricsFollowTheDevice() {
        App.getCurrentUser().setSuperBuy(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivityTest.row(settings, "Password protection").performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), open.getComponent().getClassName());
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, open).setup().get();
        SettingsPreferences prefs = SettingsPreferences.getInstance();

        // no password yet: tab protection is refused
        activity.enableTabProtectionSwitch.performClick();
        assertFalse(activity.enableTabProtectionSwitch.isChecked());
        assertFalse(prefs.isTabProtectionEnabled());

        // set
        activity.setBrowserProtection.performClick();
        enterPassword(activity, "first");
        assertTrue(prefs.isBrowserProtectionEnabled());
        assertEquals("first", prefs.getBrowserPassword());
        assertEquals(View.VISIBLE, activity.enableBiometricProtectionSwitch.getVisibility());
        activity.enableBiometricProtectionSwitch.performClick();
        assertTrue(prefs.isFingerprintEnabled());
        activity.enableTabProtectionSwitch.performClick();
        assertTrue(prefs.isTabProtectionEnabled());

        // change
        activity.setBrowserProtection.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        enterPassword(activity, "second");
        assertEquals("second", prefs.getBrowserPassword());

        // delete
        activity.setBrowserProtection.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.isBrowserProtectionEnabled());
        assertFalse(prefs.isTabProtectionEnabled());
        assertFalse(prefs.isFingerprintEnabled());
        assertFalse(activity.enableTabProtectionSwitch.isChecked());
        assertEquals(View.GONE, activity.enableBiometricProtectionSwitch.getVisibility());
    }
}
