/*
 * Screen for clearing browsing data. A ClearDataFragment shows the options and sits in a frame
 * sized to the free screen height. Tapping delete runs ClearService.clearData inline under a
 * progress dialog, shows a snackbar, and refreshes the fragment's summaries.
 */
package com.melritix.browser.app.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.helper.SnackbarUtils;

public class ClearDataCenterActivity extends AppCompatActivity {
    @BindView(R.id.frameLayout)
    public FrameLayout frameLayout;
    @BindView(R.id.ivBack)
    public ImageButton ivBack;

    @BindView(R.id.parent)
    public View parent;

    /**
     * Created in initViews and kept so ivDelete can refresh its summaries after clearing.
     */
    private ClearDataFragment clearDataFragment;

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    private void initViews() {
        clearDataFragment = new ClearDataFragment();

        // Worked example: a 1920 px screen minus a 168 px action bar and a 72 px status bar leaves
        // 1680. If dpToPx(50) returns 150, the frame gets 1530.
        int freeSpace = ScreenHelper.getScreenHeight() - ScreenHelper.getActionBarHeight() - ScreenHelper.getStatusBarHeight();
        final int frameHeight = freeSpace - ScreenHelper.dpToPx(50.0F);
        // The height is written during onCreate, before the first layout pass, so the new value is
        // used when the view is first measured.
        frameLayout.getLayoutParams().height = frameHeight;

        // getFragmentManager is the platform manager, so ClearDataFragment has to be an
        // android.app.Fragment for this replace call.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, clearDataFragment).commit();

        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));
    }

    @OnClick(R.id.ivBack)
    public void ivBack() {
        onBackPressed();
    }

    @OnClick(R.id.ivDelete)
    public void ivDelete() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.toast_wait_a_minute));
        dialog.show();

        // Clearing runs synchronously on this thread, so the dialog is dismissed only after every
        // selected category has been processed.
        ClearService.clearData(this);

        dialog.hide();
        dialog.dismiss();

        SnackbarUtils.showTextResource(parent, R.string.toast_clear_successful);
        // Refreshing happens after the clear, so the summaries reflect the new state.
        clearDataFragment.updateSummaries();
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_data_center);
        ButterKnife.bind(this);
        initViews();
    }

}
