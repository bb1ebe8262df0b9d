/*
 * A settings screen for browser password protection, tab protection and biometric unlock, all
 * stored in SettingsPreferences. Tapping the protection row opens a PasswordDialog to create a
 * password or, once protection is on, offers to change or delete it. The biometric switch is
 * updated and given its listener only when protection is on at resume, or after a password has
 * just been set. The tab switch is wired and synced on every resume. The switch listeners write
 * the preferences, and they flip a switch back or hide it when the device or the protection state
 * does not allow the change.
 */
package com.melritix.browser.app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.mobile.web.browser.R;

public class SecurityActivity extends AppCompatActivity implements PasswordDialog.PasswordResultListener {

    @BindView(R.id.enableBiometricProtectionSwitch)
    protected SwitchCompat enableBiometricProtectionSwitch;

    @BindView(R.id.enableTabProtectionSwitch)
    protected SwitchCompat enableTabProtectionSwitch;

    @BindView(R.id.securityLayout)
    protected LinearLayout securityLayout;

    @BindView(R.id.setBrowserProtection)
    protected LinearLayout setBrowserProtection;

    /**
     * With protection off, the biometric switch is left as the layout made it, with no listener
     * attached.
     */
    private void refreshProtectionState() {
        if (!SettingsPreferences.getInstance().isBrowserProtectionEnabled()) return;
        updateBiometricSwitch();
    }

    @OnClick
    protected void onClick(View view) {
        if (view.getId() == R.id.setBrowserProtection) {
            onBrowserProtectionClicked();
        }
    }

    private void onBrowserProtectionClicked() {
        // With a password already set, the user chooses change or delete instead of creating one.
        if (SettingsPreferences.getInstance().isBrowserProtectionEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SecurityActivity.this);
            builder.setMessage(R.string.what_you_want_to_do_with_password);
            builder.setPositiveButton(R.string.change, (dialogInterface, i) -> onChangePasswordClicked(dialogInterface, i));
            builder.setNegativeButton(R.string.delete, (dialogInterface, i) -> onDeletePasswordClicked(dialogInterface, i));
            builder.show();
        } else {
            // SECURITY_ACTIVITY mode makes the dialog enable protection and report true, which
            // refreshes the biometric switch here.
            PasswordDialog dialog = PasswordDialog.newInstance("SECURITY_ACTIVITY", isSet -> onPasswordSet(isSet));
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    private void updateBiometricSwitch() {
        // Every result except no-hardware keeps the switch visible, including not-enrolled and
        // unavailable, so the user can try it and get the specific message from
        // biometricSwitchListener.
        int canAuthenticate = BiometricManager.from(this).canAuthenticate();
        if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
            enableBiometricProtectionSwitch.setVisibility(View.GONE);
        } else {
            enableBiometricProtectionSwitch.setVisibility(View.VISIBLE);
        }
        // This only ever checks the switch; a false preference leaves its current state. On the
        // first call the listener is not yet attached, so this setChecked does not run it.
        if (SettingsPreferences.getInstance().isFingerprintEnabled()) {
            enableBiometricProtectionSwitch.setChecked(true);
        }
        enableBiometricProtectionSwitch.setOnCheckedChangeListener(biometricSwitchListener);
    }

    private void onChangePasswordClicked(DialogInterface dialogInterface, int i) {
        // PASSWORD_ENABLED is neither of the dialog's two named modes, so it saves the new
        // password. That path never calls the listener, which is why null is passed.
        PasswordDialog dialog =
                PasswordDialog.newInstance("PASSWORD_ENABLED", null);
        dialog.show(getSupportFragmentManager(), null);
    }

    private void onDeletePasswordClicked(DialogInterface dialogInterface, int i) {
        // Deleting clears every protection preference and then resets both switches. If onResume
        // has wired the tab switch, setChecked(false) runs its listener, which stores false again.
        SettingsPreferences.getInstance().setBrowserProtectionEnabled(false);
        SettingsPreferences.getInstance().setBrowserPassword("null");
        SettingsPreferences.getInstance().setFingerprintEnabled(false);
        SettingsPreferences.getInstance().setTabProtectionEnabled(false);
        enableTabProtectionSwitch.setChecked(false);
        enableBiometricProtectionSwitch.setChecked(false);
        enableBiometricProtectionSwitch.setVisibility(View.GONE);
    }

    private void onPasswordSet(boolean isSet) {
        updateBiometricSwitch();
    }

    /**
     * Answers for a password dialog rebuilt with this screen, whose own listener is gone.
     */
    @Override
    public void onResult(boolean isSet) {
        onPasswordSet(isSet);
    }

    private void onTabProtectionChanged(CompoundButton compoundButton, boolean checked) {
        // Tab protection needs a password first. Flipping the switch back calls this method again
        // with false, which stores false.
        if (checked && !SettingsPreferences.getInstance().isBrowserProtectionEnabled()) {
            Snackbar.make(securityLayout, R.string.enable_password_protection_first, Snackbar.LENGTH_LONG).show();
            compoundButton.setChecked(false);
        } else {
            SettingsPreferences.getInstance().setTabProtectionEnabled(checked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_settings);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProtectionState();
        // The listener is set before the switch is synced, so a stored true with protection off is
        // caught by onTabProtectionChanged, reverted and saved as false.
        enableTabProtectionSwitch.setOnCheckedChangeListener((compoundButton, checked) -> onTabProtectionChanged(compoundButton, checked));
        enableTabProtectionSwitch.setChecked(SettingsPreferences.getInstance().isTabProtectionEnabled());
    }

    /**
     * The field initialiser runs before onCreate, so the listener exists when
     * updateBiometricSwitch attaches it.
     */
    CompoundButton.OnCheckedChangeListener biometricSwitchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked) {
                BiometricManager biometricManager = BiometricManager.from(SecurityActivity.this);

                // A canAuthenticate result that matches no case leaves the switch checked and
                // writes no preference.
                switch (biometricManager.canAuthenticate()) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        SettingsPreferences.getInstance().setFingerprintEnabled(true);
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        // Passing the switch's current state unchecks it only if it is still
                        // checked. Unchecking runs this listener again with false, which clears
                        // the fingerprint preference.
                        setBiometricSwitchChecked(enableBiometricProtectionSwitch.isChecked(), false);
                        Snackbar.make(securityLayout, R.string.biometric_sensors_error, Snackbar.LENGTH_LONG).show();
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        setBiometricSwitchChecked(enableBiometricProtectionSwitch.isChecked(), false);
                        Snackbar snackbar = Snackbar.make(securityLayout, R.string.setup_sensor, Snackbar.LENGTH_LONG);
                        // The action opens the system enrolment screen so the user can add a
                        // fingerprint and try the switch again.
                        snackbar.setAction(R.string.setup, this::onSetupClicked);
                        snackbar.show();
                        break;

                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        enableBiometricProtectionSwitch.setVisibility(View.GONE);
                        break;
                }
            } else {
                SettingsPreferences.getInstance().setFingerprintEnabled(false);
            }
        }

        private void onSetupClicked(View v) {
            openBiometricSettings();
        }
    };

    private void openBiometricSettings() {
        Intent enrollIntent;
        // ACTION_FINGERPRINT_ENROLL is used from API 28 (P); earlier versions open the general
        // security settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        } else {
            enrollIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }
        startActivity(enrollIntent);
    }

    /**
     * Changes the switch only when shouldSet is true; false leaves it as it is.
     */
    private void setBiometricSwitchChecked(boolean shouldSet, boolean checked) {
        if (shouldSet) {
            enableBiometricProtectionSwitch.setChecked(checked);
        }
    }
}
