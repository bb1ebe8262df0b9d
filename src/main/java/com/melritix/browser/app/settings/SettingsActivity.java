/*
 * The main settings screen builds its items through SettingsBuilder, shows them in a RecyclerView,
 * and opens sub-screens when an item's action fires. Two flags kept by the builder record whether
 * any setting or the tab size changed; they are saved across recreation and turned into the
 * activity result on finish. When the stored theme changed while another screen was on top, the
 * activity rebuilds itself. A developer menu opens only after seven taps on the version item and a
 * code entered in LockDialog.
 */
package com.melritix.browser.app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.melritix.browser.app.sync.SyncActivity;
import com.melritix.browser.app.view.ThemedActivity;

public class SettingsActivity extends ThemedActivity {

    @BindView(R.id.ivBack)
    public ImageButton ivBack;

    @BindView(R.id.rvSettings)
    public RecyclerView rvSettings;

    @BindView(R.id.parent)
    public ViewGroup parent;

    private SettingsAdapter settingsAdapter;
    private SettingsBuilder controller;
    private SettingsBuilder.SettingsActions listener;
    /**
     * The theme read at creation; onRestart compares it with the stored theme to decide whether to
     * recreate.
     */
    private int appTheme;

    @OnClick
    public void ivBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back button and system back both go through finishWithResult, so the result is set
        // before finishing.
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appTheme = SettingsPreferences.getInstance().getAppTheme();
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setupContent();
    }

    /**
     * Back from ThemeSelectionActivity with another theme: the screen is built again, so its
     * colours and the theme row's summary show the new theme.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a changed theme triggers recreate, so returning from other sub-screens keeps the
        // existing list.
        if (appTheme != SettingsPreferences.getInstance().getAppTheme()) {
            recreate();
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // onCreate has already built the controller by this point, and the restored flags replace
        // its fresh ones.
        controller.setSettingsChanged(savedInstanceState.getBoolean("haschanged"));
        controller.setTabSizeChanged(savedInstanceState.getBoolean("tabchanged"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("haschanged", controller.isSettingsChanged());
        outState.putBoolean("tabchanged", controller.isTabSizeChanged());
        super.onSaveInstanceState(outState);
    }

    private void finishWithResult() {
        // Nothing changed means no result is set, so the caller gets RESULT_CANCELED. If both
        // flags are true, RESULT_OK carries TAB_SETTING_CHANGED=true. A tab-size flag without the
        // general flag sets no result at all.
        if (controller.isSettingsChanged()) {
            if (controller.isTabSizeChanged()) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("TAB_SETTING_CHANGED", true);
                setResult(Activity.RESULT_OK, returnIntent);
            } else {
                setResult(Activity.RESULT_OK);
            }
        }

        finish();
        // Called after finish so the custom animation applies to this activity closing.
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    private void setupContent() {
        // The back arrow is tinted white whatever the theme.
        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));

        listener = new SettingsBuilder.SettingsActions() {

            // The counter lives in the listener object, so it starts again from zero when the
            // activity is recreated.
            private int versionTapCount = 0;

            @Override
            public void onSettingItemClick(SettingItem item) {
                // Redraws only the clicked item in the adapter.
                settingsAdapter.refreshItem(item);
            }

            @Override
            public void onVersionClick() {
                if (SettingsPreferences.getInstance().isDevMenuEnabled()) {
                    startActivity(DeveloperActivity.createIntent(SettingsActivity.this));
                    overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
                } else {
                    // Seven taps on the version entry open the developer lock dialog
                    if (++versionTapCount == 7) {
                        // Reset so that seven more taps are needed before the dialog opens again.
                        versionTapCount = 0;
                        new LockDialog(SettingsActivity.this);
                    }
                }
            }

            @Override
            public void onImportExport() {
                Intent importExportIntent = new Intent(SettingsActivity.this, ImportExportCenterActivity.class);
                startActivity(importExportIntent);
                overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
            }

            @Override
            public void onSyncClick() {
                startActivity(new Intent(SettingsActivity.this, SyncActivity.class));
                overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
            }

            @Override
            public void onPasswordProtectionClick() {
                // Without any purchase, the subscription screen opens instead of the security
                // settings.
                if (!PurchaseLauncher.hasAnyPurchase()) {
                    PurchaseLauncher.openSubscriptionScreen(SettingsActivity.this);
                } else {
                    Intent security = new Intent(SettingsActivity.this, SecurityActivity.class);
                    startActivity(security);
                }
            }

            @Override
            public void onThemeClick() {
                Intent theme = new Intent(SettingsActivity.this, ThemeSelectionActivity.class);
                startActivity(theme);
                overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
            }

            @Override
            public void onClearDataClick() {
                Intent clearData = new Intent(SettingsActivity.this, ClearDataCenterActivity.class);
                startActivity(clearData);
                overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
            }

            @Override
            public void onLocationClick() {
                startActivity(new Intent(SettingsActivity.this, LocationActivity.class));
                overridePendingTransition(R.anim.activity_transition_right_to_left, R.anim.activity_transition_left_to_right);
            }
        };

        // The builder gets the bound parent view and the action listener; buildItems then supplies
        // the adapter's list.
        controller = new SettingsBuilder(this.parent, listener);

        settingsAdapter = new SettingsAdapter(controller.buildItems());
        rvSettings.setAdapter(settingsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvSettings.getContext(),
                LinearLayoutManager.VERTICAL, false);
        rvSettings.setLayoutManager(layoutManager);
        // A fixed size lets the list skip measuring itself again when its items change.
        rvSettings.setHasFixedSize(true);
    }

    /**
     * Constructing it builds and shows the dialog; the caller keeps no reference to it.
     */
    protected static class LockDialog {
        private SettingsActivity activity;

        @BindView(R.id.etPass)
        protected EditText etPass;

        @BindView(R.id.btnOk)
        protected Button btnOk;

        @BindView(R.id.btnCancel)
        protected Button btnCancel;

        @BindView(R.id.tvEnabled)
        protected TextView tvEnabled;

        private AlertDialog dialog;

        public LockDialog(SettingsActivity activity) {
            this.activity = activity;
            setupDialog();
        }

        private void setupDialog() {
            // A null parent is used because the view is handed to the AlertDialog rather than
            // added to a hierarchy here.
            View layout = LayoutInflater.from(activity).inflate(R.layout.developer_lock_dlg, null, false);
            ButterKnife.bind(this, layout);

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setView(layout);

            dialog = alert.create();
            dialog.show();

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A matching code turns the developer menu on, shows the enabled text and
                    // hides Cancel. OK is then rewired so it only closes the dialog.
                    if (etPass.getText().toString().equals("123")) {
                        SettingsPreferences.getInstance().setDevMenuEnabled(true);
                        tvEnabled.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.GONE);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // A wrong code closes the dialog and shows a snackbar over the settings
                        // list; a retry needs seven more taps on the version item.
                        dialog.dismiss();
                        SnackbarUtils.showText(activity.rvSettings, "Wrong secret");
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
