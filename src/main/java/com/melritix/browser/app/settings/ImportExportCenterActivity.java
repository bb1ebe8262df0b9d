/*
 * Backup screen that imports and exports browser data through an HTML file. Three checkboxes store
 * which kinds of data (quick links, history, bookmarks) are included, and together they enable the
 * export controls. Import asks for storage permission on API 23+, opens a system picker for
 * text/html, copies the chosen document into the cache directory, and hands the copy to
 * WebTaskExecutor; export asks WebTaskExecutor for the export path. Both jobs report back on the
 * main thread through EventBus: export with a TextHolder and import with a FlagHolder. Each
 * handler hides the progress bar shown when the job started.
 */
package com.melritix.browser.app.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.WebTaskExecutor;
import com.melritix.browser.app.events.FlagHolder;
import com.melritix.browser.app.events.TextHolder;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SnackbarUtils;
import com.melritix.browser.app.helper.dialogs.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportExportCenterActivity extends AppCompatActivity {

    @BindView(R.id.ivBack)
    public ImageButton ivBack;

    @BindView(R.id.btnExport)
    public RelativeLayout btnExport;

    @BindView(R.id.btnImport)
    public RelativeLayout btnImport;

    @BindView(R.id.cbSyncQuciklinks)
    public CheckBox cbSyncQuciklinks;

    @BindView(R.id.cbHistory)
    public CheckBox cbHistory;

    @BindView(R.id.cbSyncBookmarks)
    public CheckBox cbSyncBookmarks;

    @BindView(R.id.pbProcessing)
    public ProgressBar pbProcessing;

    @BindView(R.id.tv1descr)
    public TextView tv1descr;

    @BindView(R.id.tv1)
    public TextView tv1;

    private void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.activity_transition_enter_left_anim, R.anim.activity_transition_exit_left_anim);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export_center);
        // Binding attaches the checkbox listeners, so the setChecked calls in restoreCheckboxState
        // below go through them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods get events
        // only while this activity exists. Without the unregister, the default bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);
        restoreCheckboxState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Request code 3298: import, also used for the file picker result
    @OnClick
    public void onImportClicked() {
        // Below API 23 the storage permission is granted at install time, so the import starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermissionThen(3298);
        else
            startImport();
    }

    // Request code 83: export
    @OnClick
    public void onExportClicked() {
        // Same split as import, using export's request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermissionThen(83);
        else
            startExport();
    }

    @OnClick
    public void ivBack() {
        onBackPressed();
    }

    @OnCheckedChanged
    public void cbSyncQuciklinksCheckedChange(boolean value) {
        SettingsPreferences.getInstance().setQuickLinksImportExportEnabled(value);
        updateButtonsEnabled();
    }

    @OnCheckedChanged
    public void cbSyncHistoryCheckedChange(boolean value) {
        SettingsPreferences.getInstance().setHistoryImportExportEnabled(value);
        updateButtonsEnabled();
    }

    @OnCheckedChanged
    public void cbSyncBookmarksCheckedChange(boolean value) {
        SettingsPreferences.getInstance().setBookmarksImportExportEnabled(value);
        updateButtonsEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder holder){
        pbProcessing.setVisibility(View.GONE);
        // Success means a non-empty path string; both null and "" count as an export failure.
        boolean success = null != holder.text && !holder.text.isEmpty();

        // The confirm text is set to OK and the cancel text to null. On success the path is
        // appended directly after the success string, with no separator added here.
        DialogHelper helper = new DialogHelper(this, null);
        helper.setDeleteButtonTextRes(R.string.ok);
        helper.setCancelButtonText(null);
        if(success) {
            helper.setTitleRes(R.string.success);
            helper.setDescription(getString(R.string.toast_export_successful) + holder.text);
        }
        else{
            helper.setTitleRes(R.string.failure);
            helper.setDescription(getString(R.string.toast_export_failed));
        }
    }

    /**
     * Import result. It hides the progress bar and shows the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder holder) {
        pbProcessing.setVisibility(View.GONE);
        // flag true shows the success text, and false shows the failure resource, both from
        // btnExport.
        if (holder.flag)
            SnackbarUtils.showText(btnExport, getString(R.string.toast_import_successful));
        else
            SnackbarUtils.showTextResource(btnExport, R.string.toast_import_failed);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted write-storage permission resumes the action chosen by request code. A
        // denial or an unknown code does nothing, and because startImport or startExport never
        // ran, no progress bar is left showing.
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 83:
                    startExport();
                    break;
                case 3298:
                    startImport();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request is handled. On success, the progress bar shown in startImport
        // stays visible until the FlagHolder event. Every failure path hides it here and shows the
        // import failure message: a cancelled pick, no data URI, or a failed copy.
        if (requestCode == 3298) {
            // The file name in the cache directory is fixed, and FileOutputStream truncates by
            // default, so each import overwrites the previous copy.
            File in = new File(getCacheDir(), "import.html");
            if (resultCode == RESULT_OK && data != null && data.getData() != null && copyDocument(data.getData(), in)) {
                WebTaskExecutor.getInstance().importDatabase(in);
            } else {
                SnackbarUtils.showTextResource(btnExport, R.string.toast_import_failed);
                pbProcessing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picked document is read through its content URI into a file the importer can open.
     */
    private boolean copyDocument(Uri uri, File out) {
        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream is = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. Each chunk is written with
            // its real length n, so a final partial chunk of, say, 100 bytes writes 100 bytes, not
            // 8192.
            for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void startImport() {
        pbProcessing.setVisibility(View.VISIBLE);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // copyDocument needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/html");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // resolveActivity returns null when no installed app handles the intent. Checking first
        // avoids ActivityNotFoundException from startActivityForResult and lets the progress bar
        // be hidden again.
        if (intent.resolveActivity(App.getContext().getPackageManager()) != null)
            startActivityForResult(intent, 3298);
        else {
            SnackbarUtils.showTextResource(btnImport, R.string.no_get_content_app);
            pbProcessing.setVisibility(View.GONE);
        }
    }

    private void startExport() {
        pbProcessing.setVisibility(View.VISIBLE);
        // No result is returned here; the path arrives later as a TextHolder event handled by
        // onEvent.
        WebTaskExecutor.getInstance().fetchExportPath();
    }

    /**
     * Also tints the back icon. setChecked notifies the bound listener only on a real state
     * change, so a box already matching its stored value writes nothing.
     * jumpDrawablesToCurrentState shows each box in its state without the check animation.
     */
    private void restoreCheckboxState() {
        MiscHelper.tintImage(ivBack, ivBack.getContext().getResources().getColor(R.color.white));
        boolean quickLinksEnabled = SettingsPreferences.getInstance().isQuickLinksImportExportEnabled();
        boolean bookmarksEnabled = SettingsPreferences.getInstance().isBookmarksImportExportEnabled();
        boolean historyEnabled = SettingsPreferences.getInstance().isHistoryImportExportEnabled();
        cbSyncQuciklinks.setChecked(quickLinksEnabled);
        cbSyncQuciklinks.jumpDrawablesToCurrentState();
        cbSyncBookmarks.setChecked(bookmarksEnabled);
        cbSyncBookmarks.jumpDrawablesToCurrentState();
        cbHistory.setChecked(historyEnabled);
        cbHistory.jumpDrawablesToCurrentState();
        // Needed even when no listener fired, because the export controls must match the restored
        // boxes.
        updateButtonsEnabled();
        // The progress bar starts hidden; only startImport and startExport make it visible.
        pbProcessing.setVisibility(View.GONE);
    }

    /**
     * Export needs at least one data kind selected. For example, with all three boxes unchecked,
     * btnExport and both labels are disabled. btnImport is never changed here.
     */
    private void updateButtonsEnabled() {
        boolean enabled = cbSyncQuciklinks.isChecked() ||
                cbSyncBookmarks.isChecked() ||
                cbHistory.isChecked();
        if(enabled) {
            btnExport.setEnabled(true);
            tv1descr.setEnabled(true);
            tv1.setEnabled(true);
        }
        else{
            btnExport.setEnabled(false);
            tv1descr.setEnabled(false);
            tv1.setEnabled(false);
        }
    }

    /**
     * Delegates to BackupFileHelper with the application context; being static, it needs no
     * activity instance.
     */
    public static boolean importFromFile(File in) {
        return BackupFileHelper.importFile(App.getContext(), in);
    }

    /**
     * Same delegation as importFromFile, returning the helper's export path unchanged.
     */
    public static String getExportPath() {
        return BackupFileHelper.getExportPath(App.getContext());
    }

    @TargetApi(23)
    public void checkPermissionThen(int perm) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            switch (perm) {
                case 83:
                    startExport();
                    break;
                case 3298:
                    startImport();
                    break;
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, perm);
        }
    }
}
