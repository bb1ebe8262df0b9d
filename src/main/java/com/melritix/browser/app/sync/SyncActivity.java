/*
 * Shows and edits the sync settings. Each section check box writes straight to
 * SettingsPreferences. The master box stores the enable flag and schedules or cancels the
 * repeating alarm through SyncScheduler. The period dialog stores the index that both the period
 * label and the scheduler read. A manual sync runs through ActivitySyncController, which posts a
 * BooleanHolder from its own thread; onEvent takes it on the main thread to end the busy state,
 * then refreshes the last-synced label or shows a failure message. ButterKnife fills the view
 * fields in onCreate before anything reads them.
 */
package com.melritix.browser.app.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.events.BooleanHolder;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.helper.dialogs.ListSelectDialog;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncActivity extends Activity {
    @BindView(R.id.ivBack)
    public ImageButton ivBack;

    @BindView(R.id.rlActionBar)
    public LinearLayout rlActionBar;

    @BindView(R.id.llMainScreen)
    public LinearLayout llMainScreen;

    @BindView(R.id.pbProcessing)
    public ProgressBar pbProcessing;

    @BindView(R.id.cbSync)
    public CheckBox cbSync;

    @BindView(R.id.tvLastSynced)
    public TextView tvLastSynced;

    @BindView(R.id.btnSyncNow)
    public RelativeLayout btnSyncNow;

    @BindView(R.id.cbSyncQuciklinks)
    public CheckBox cbSyncQuciklinks;

    @BindView(R.id.cbSyncBookmarks)
    public CheckBox cbSyncBookmarks;

    @BindView(R.id.tvDisconnect)
    public TextView tvDisconnect;

    @BindView(R.id.tvSyncPeriod)
    public TextView tvSyncPeriod;

    @BindView(R.id.cbHistory)
    public CheckBox cbHistory;

    /**
     * The stored millisecond time is compared with the default from resources; a match means no
     * sync has succeeded yet, otherwise the value written by ActivitySyncController.sync is shown
     * as date then time.
     */
    private void updateLastSyncedLabel() {
        long lastSyncTime = SettingsPreferences.getInstance().getLastSyncTime();
        if(lastSyncTime == getResources().getInteger(R.integer.def_last_sync_time)) {
            // never synced, yet.
            tvLastSynced.setText(getResources().getString(R.string.last_synced) + " "
                    + getResources().getString(R.string.never));
        } else {
            tvLastSynced.setText(getResources().getString(R.string.last_synced) + " "
                    + MiscHelper.formatDate(lastSyncTime) + " " + MiscHelper.formatTime(lastSyncTime));
        }
    }
    private void finishWithTransition() {
        finish();
        // Applied right after finish() so these animations replace the default close animation;
        // the back button and system back both come through here.
        this.overridePendingTransition(R.anim.activity_transition_enter_left_anim,
                R.anim.activity_transition_exit_left_anim);
    }
    /**
     * Schedules or cancels the sync job and updates the sync period label.
     * @param syncEnabled
     */
    private void setSyncEnabled(boolean syncEnabled) {
        // Enabling always schedules from now, so the first automatic sync comes one full period
        // after the box is checked.
        if(syncEnabled ) {
            // set sync scheduler here
            SyncScheduler.scheduleSync(this);
            cbSync.setText(R.string.sync_enabled);
        } else {
            SyncScheduler.cancelSync();
            cbSync.setText(R.string.sync_disabled);
        }
        updateSyncPeriodLabel();
    }
    /**
     * Shows 'select sync period' dialog
     */
    private void showSyncPeriodDialog() {
        // While sync is off the label shows the no-sync text instead of a period, so there is
        // nothing to choose.
        if( !SettingsPreferences.getInstance().isSyncEnabled()) {
            return;
        }
        List<String> timeStringList = new ArrayList<>();
        String[] list = getResources().getStringArray(R.array.sync_period_names);
        for( String s: list) {
            timeStringList.add(s);
        }
        // The same index picks the name in this dialog, the label in updateSyncPeriodLabel and the
        // interval in SyncScheduler, so the names array and the seconds array must line up by
        // position.
        int index = SettingsPreferences.getInstance().getSyncPeriodIndex();

        // shows list select dialog for desired sync period
        ListSelectDialog dialog = new ListSelectDialog(llMainScreen, timeStringList, index, new ListSelectDialog.OptionSelectListener() {
            @Override
            public void onSelected(int selectedIndex) {
                // updates sync period index
                SettingsPreferences.getInstance().setSyncPeriodIndex(selectedIndex);
                // Stored first, because both the label and scheduleSync read the index back from
                // preferences.
                updateSyncPeriodLabel();
                // reschedule job
                SyncScheduler.cancelSync();
                // Cancel comes before schedule so the alarm restarts one new period from now with
                // the new interval.
                SyncScheduler.scheduleSync(SyncActivity.this);
            }
        });
        dialog.setTitleRes(R.string.sync_dialog_title);
    }
    /**
     * Updates auto sync period label
     */
    private void updateSyncPeriodLabel() {
        if(SettingsPreferences.getInstance().isSyncEnabled()) {
            String[] list = getResources().getStringArray(R.array.sync_period_names);
            // The stored index must lie inside the names array; an index past its end throws
            // ArrayIndexOutOfBoundsException.
            String name = list[SettingsPreferences.getInstance().getSyncPeriodIndex()];
            tvSyncPeriod.setText(name);
        } else {
            tvSyncPeriod.setText(R.string.device_will_perform_no_sync);
        }
    }

    private ActivitySyncController syncController;

    /**
     * Shows the stored sync settings. Setting the boxes before the labels lets the bound listeners
     * store the same values back.
     */
    private void initControls() {
        cbSync.setChecked(SettingsPreferences.getInstance().isSyncEnabled());
        // setChecked notifies the listener only when the state changes, so the text is set here as
        // well for a box that already matched the stored flag.
        cbSync.setText(cbSync.isChecked() ? R.string.sync_enabled : R.string.sync_disabled);
        cbSyncQuciklinks.setChecked(SettingsPreferences.getInstance().isSyncQuickLinks());
        cbSyncBookmarks.setChecked(SettingsPreferences.getInstance().isSyncBookmarks());
        cbHistory.setChecked(SettingsPreferences.getInstance().isSyncHistory());
        updateSyncPeriodLabel();
        updateLastSyncedLabel();
        pbProcessing.setVisibility(View.GONE);
        llMainScreen.setVisibility(View.VISIBLE);
    }

    @OnCheckedChanged(R.id.cbSyncBookmarks)
    public void cbSyncBookmarksCheckedChange(boolean checked) {
        // Read again by ActivitySyncController.sync when it builds the request, so the change
        // applies to the next sync started from this screen.
        SettingsPreferences.getInstance().setSyncBookmarks(checked);
    }

    @OnCheckedChanged(R.id.cbSync)
    public void cbSyncCheckedChange(boolean checked) {
        // Stored before setSyncEnabled runs, because updateSyncPeriodLabel reads the flag back
        // from preferences rather than from this argument.
        SettingsPreferences.getInstance().setSyncEnabled(checked);
        setSyncEnabled(checked);
    }

    @OnCheckedChanged(R.id.cbHistory)
    public void cbSyncHistoryCheckedChange(boolean checked) {
        SettingsPreferences.getInstance().setSyncHistory(checked);
    }

    @OnCheckedChanged(R.id.cbSyncQuciklinks)
    public void cbSyncQuciklinksCheckedChange(boolean checked) {
        SettingsPreferences.getInstance().setSyncQuickLinks(checked);
    }

    @OnClick(R.id.ivBack)
    public void ivBack() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        // Fills the view fields and attaches the listeners; initControls and the tint below use
        // those fields, so this must come first.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initControls();

        // tints image
        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));

        syncController = new ActivitySyncController(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once unregistered, a sync still running after the screen is destroyed posts its result
        // to no handler in this activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tvDisconnect)
    public void onDisconnectClicked() {
        // Only the alarm is cancelled; the stored enable flag stays as it was, and the screen
        // closes without the transition used by back.
        SyncScheduler.cancelSync();
        finish();
    }

    // Sync operation status event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder holder) {
        // Any result, success or failure, ends the in-progress state that onSyncNowClicked()
        // began.
        pbProcessing.setVisibility(View.GONE);
        btnSyncNow.setEnabled(true);
        // On success sync() has already stored the new time before posting, so the label reads the
        // fresh value.
        if(holder.value) {
            updateLastSyncedLabel();
        } else {
            SnackbarUtils.showText(llMainScreen, "Sync operation failed");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        syncController.stop();
    }

    @OnClick(R.id.tvSyncPeriod)
    public void onSyncPeriodClicked() {
        showSyncPeriodDialog();
    }

    @OnClick(R.id.btnSyncNow)
    public void onSyncNowClicked() {
        // onEvent is delivered on the main thread, which is busy running this method, so the busy
        // state set below is in place before any result can clear it, however fast the sync is.
        syncController.syncNow();
        pbProcessing.setVisibility(View.VISIBLE);
        btnSyncNow.setEnabled(false);
    }

}
