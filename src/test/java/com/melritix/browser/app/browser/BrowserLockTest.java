package com.melritix.browser.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

/** Job 14: with browser protection on (SecurityActivity's settings) the lock asks before the browser shows. */
@RunWith(RobolectricTestRunner.class)
public class BrowserLockTest {
    private ActivityController<BrowserActivity> browser;

    @After
    public void tearDown() {
        ShadowBiometricPrompt.reset();
        BrowserScreen.stop(browser);
    }

    private View lock() {
        return browser.get().findViewById(R.id.loginLayout);
    }

    private void typePassword(DialogFragment dialog, String password) {
        View form = dialog.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.passwordEditTxt)).setText(password);
        BrowserScreen.tap(form.findViewById(R.id.submitButton));
    }

    @Test
    public void theLockOpensOnlyWithTheBrowserPassword() {
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
        SettingsPreferences.getInstance().setBrowserPassword("2468");
        browser = BrowserScreen.start();
        assertEquals(View.VISIBLE, lock().getVisibility());
        DialogFragment dialog = (DialogFragment) browser.get().getSupportFragmentManager().findFragmentByTag("browserPassword");
        assertNotNull(dialog);

        typePassword(dialog, "1111");
        assertEquals(browser.get().getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock().getVisibility());

        typePassword(dialog, "2468");
        assertEquals(View.GONE, lock().getVisibility());
    }

    @Test
    public void withFingerprintOnTheLockOpensWithBiometrics() {
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
        SettingsPreferences.getInstance().setBrowserPassword("2468");
        SettingsPreferences.getInstance().setFingerprintEnabled(true);
        browser = BrowserScreen.start();
        assertEquals(View.VISIBLE, lock().getVisibility());
        assertEquals(View.VISIBLE, browser.get().findViewById(R.id.biometricLogin).getVisibility());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lock().getVisibility());
    }
}
