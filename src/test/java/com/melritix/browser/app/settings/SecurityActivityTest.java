/*
 * Covers the password screen. It sets, changes and deletes the browser password through
 * PasswordDialog and a follow-up AlertDialog, and it checks the tab-lock switch, which refuses to
 * turn on without a password. It also checks the biometric switch, whose visibility and state
 * follow what ShadowBiometricManager reports. The helpers idle the main looper around each dialog
 * step so that dialogs, fragments and their results have settled before the asserts. One test
 * recreates the activity while the dialog is open and checks that the password still takes effect.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class SecurityActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Types the password into the open PasswordDialog and submits it. */
    static void enterPassword(SecurityActivity activity, String password) {
        // The dialog fragment is found by idling the looper and taking fragment index 0, so it
        // must be the only fragment on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        PasswordDialog dialog = (PasswordDialog) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.passwordEditText.setText(password);
        dialog.submitButton.performClick();
        // Idling again lets the submit take effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the latest appcompat AlertDialog. The flows below use POSITIVE to change
     * the password and NEGATIVE to delete it.
     */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPasswordIsSetChangedAndDeletedTabLockNeedsItAndBiometricsFollowTheDevice() {
        // Password protection is a paid row. setSuperBuy(true) makes the tap open SecurityActivity
        // rather than the subscription screen.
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
        // Deleting the password also turns off tab protection and fingerprint, unchecks the tab
        // switch and hides the biometric switch.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.isBrowserProtectionEnabled());
        assertFalse(prefs.isTabProtectionEnabled());
        assertFalse(prefs.isFingerprintEnabled());
        assertFalse(activity.enableTabProtectionSwitch.isChecked());
        assertEquals(View.GONE, activity.enableBiometricProtectionSwitch.getVisibility());
    }

    @Test
    public void aPasswordEnteredAfterTheScreenTurnsIsSet() {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // The dialog is opened and the looper idled before recreate, so the rebuilt activity holds
        // the dialog fragment. The password typed into it must still reach the new instance.
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        screen.get().setBrowserProtection.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SecurityActivity turned = screen.recreate().get();
        enterPassword(turned, "first");
        assertTrue(SettingsPreferences.getInstance().isBrowserProtectionEnabled());
        assertEquals(View.VISIBLE, turned.enableBiometricProtectionSwitch.getVisibility());
    }

    @Test
    public void anEmptyPasswordIsRefusedAndTheBiometricSwitchFollowsEachAnswerOfTheDevice() {
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        SettingsPreferences prefs = SettingsPreferences.getInstance();
        activity.setBrowserProtection.performClick();
        // An empty password only shows a toast and stores nothing. The next enterPassword call
        // finds a dialog at index 0 again.
        enterPassword(activity, "");
        assertEquals("Enter a password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isBrowserProtectionEnabled());
        enterPassword(activity, "first");
        activity.enableBiometricProtectionSwitch.performClick();
        assertTrue(prefs.isFingerprintEnabled());
        // The password is deleted so that the next tap opens PasswordDialog directly instead of
        // the change-or-delete prompt.
        activity.setBrowserProtection.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);

        // a sensor without an enrolled finger: the switch is shown off, refuses, and offers the setup
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        activity.setBrowserProtection.performClick();
        enterPassword(activity, "second");
        assertEquals(View.VISIBLE, activity.enableBiometricProtectionSwitch.getVisibility());
        assertFalse(activity.enableBiometricProtectionSwitch.isChecked());
        activity.enableBiometricProtectionSwitch.performClick();
        assertFalse(activity.enableBiometricProtectionSwitch.isChecked());
        assertFalse(prefs.isFingerprintEnabled());
        assertEquals("No fingerprint is set up on this device", TestSupport.snackbar(activity));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(activity).getNextStartedActivity().getAction());

        // no sensor at all: no switch
        activity.setBrowserProtection.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // An authenticator type of 0 with canAuthenticate false means no sensor, so after a new
        // password the switch stays GONE.
        biometrics.setAuthenticatorType(0);
        biometrics.setCanAuthenticate(false);
        activity.setBrowserProtection.performClick();
        enterPassword(activity, "third");
        assertEquals(View.GONE, activity.enableBiometricProtectionSwitch.getVisibility());
    }
}
