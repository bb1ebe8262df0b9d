/*
 * Checks that browser protection hides the browser behind a lock until it is opened. Each test
 * sets the protection preferences before BrowserScreenRig.start() so the activity reads them as it
 * is created. It then asserts on the loginLayout view, which is VISIBLE while locked and GONE once
 * opened. The lock is opened through the "browserPassword" dialog or through a successful
 * biometric session. Two tests turn the screen: one recreates the activity, the other delivers a
 * configuration change to the same instance.
 */
package com.melritix.browser.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.settings.PasswordDialog;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

/** With browser protection on (SecurityActivity's settings) the lock asks before the browser shows. */
@RunWith(RobolectricTestRunner.class)
public class BrowserLockTest {
    /**
     * Assigned by each test. tearDown stops whatever it holds.
     */
    private ActivityController<BrowserActivity> browser;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Clears the biometric session the fingerprint test opened in the shadow, so it cannot
        // carry over into the next test.
        ShadowBiometricPrompt.reset();
        BrowserScreenRig.stop(browser);
    }

    /**
     * Looked up on browser.get() at every call, so after recreate() it reads the new activity's
     * view, not the destroyed one.
     */
    private View lock() {
        return browser.get().findViewById(R.id.loginLayout);
    }

    /**
     * The dialog's views live in its own window, not in the activity's hierarchy, so the field is
     * found through the dialog's decor view. The dialog must be showing, because getDialog() is
     * dereferenced. tap() idles the main looper, so the check runs before the caller asserts.
     */
    private void typePassword(DialogFragment dialog, String password) {
        View form = dialog.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.passwordEditTxt)).setText(password);
        BrowserScreenRig.tap(form.findViewById(R.id.submitButton));
    }

    @Test
    public void theLockOpensOnlyWithTheBrowserPassword() {
        // Set before start(): the activity decides on creation whether to show the lock.
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
        SettingsPreferences.getInstance().setBrowserPassword("2468");
        browser = BrowserScreenRig.start();
        assertEquals(View.VISIBLE, lock().getVisibility());
        DialogFragment dialog = (DialogFragment) browser.get().getSupportFragmentManager().findFragmentByTag("browserPassword");
        assertNotNull(dialog);

        // A wrong password leaves the same dialog usable, so the correct one is typed into it
        // next.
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
        // With fingerprint on as well, the biometric button shows on the lock besides the password
        // path.
        SettingsPreferences.getInstance().setFingerprintEnabled(true);
        browser = BrowserScreenRig.start();
        assertEquals(View.VISIBLE, lock().getVisibility());
        assertEquals(View.VISIBLE, browser.get().findViewById(R.id.biometricLogin).getVisibility());

        // The success callback is posted to the main looper, and idle() runs it before the lock is
        // checked.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lock().getVisibility());
    }

    /** Turned while locked: one password dialog, the one that opens the lock. */
    @Test
    public void theLockStillOpensAfterTheScreenTurns() {
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
        SettingsPreferences.getInstance().setBrowserPassword("2468");
        browser = BrowserScreenRig.start();
        // recreate() destroys and rebuilds the activity, and idle() lets the restored fragments
        // show their dialogs.
        browser.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        java.util.List<DialogFragment> dialogs = new java.util.ArrayList<>();
        // Counts only PasswordDialog fragments whose dialog is actually showing. A restored dialog
        // plus a freshly added one would make the count 2.
        for (androidx.fragment.app.Fragment f : browser.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PasswordDialog && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                dialogs.add((DialogFragment) f);
            }
        }
        assertEquals(1, dialogs.size());
        typePassword(dialogs.get(0), "2468");
        assertEquals(View.GONE, lock().getVisibility());
    }

    /** The screen turns as it handles its own configuration: an opened lock stays open, the page stays. */
    @Test
    public void anOpenedLockStaysOpenWhenTheScreenTurns() {
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
        SettingsPreferences.getInstance().setBrowserPassword("2468");
        browser = BrowserScreenRig.start();
        // Kept to prove, with assertSame, that the configuration change reaches this same instance
        // instead of a recreated one.
        BrowserActivity before = browser.get();
        typePassword((DialogFragment) before.getSupportFragmentManager().findFragmentByTag("browserPassword"), "2468");
        View page = BrowserScreenRig.open(before, "example.com");

        // "+land" adds the landscape qualifier to the current configuration, and
        // configurationChange() delivers it to the running activity.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        browser.configurationChange();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertSame(before, browser.get());
        assertEquals(View.GONE, lock().getVisibility());
        // The very tab object opened before the turn is still the one on screen.
        org.junit.Assert.assertSame(page, BrowserScreenRig.currentTab(browser.get()));
    }
}
