/*
 * Runs the backup screen end to end. setUp grants write-storage permission and registers an
 * activity that answers ACTION_GET_CONTENT for openable text/html, so that btnImport has a picker
 * to resolve to. The first test exports bookmarks without history, reads the file path from the
 * result dialog, parses that JSON, wipes the bookmarks and imports the same file back through the
 * picker result. The second test checks that export needs at least one kind checked. It also
 * checks that a bad or cancelled import resets the progress bar and reports only on this screen,
 * not on a SyncActivity that is alive at the same time.
 */
package com.melritix.browser.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.quicklink.BookmarkRepo;
import com.melritix.browser.app.model.quicklink.RecordRepository;
import com.melritix.browser.app.sync.SyncActivity;
import com.mobile.web.browser.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ImportExportCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a document picker, as a phone has one
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/html");
        ComponentName picker = new ComponentName("picker.test", "picker.test.Pick");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(picker);
        pm.addIntentFilterForActivity(picker, filter);
    }

    @Test
    public void exportWritesTheChosenKindsAndShowsThePathAndImportReadsThePickedFileBack() throws Exception {
        // One bookmark and one history record exist before the export, and only the bookmark
        // should end up in the file.
        BookmarkRepo.create("http://a.test/", "A", null, 1, true);
        RecordRepository.createRecord("http://c.test/page", "C", null, 1000);
        ImportExportCenterActivity activity = Robolectric.buildActivity(ImportExportCenterActivity.class).setup().get();

        // history left out of the export
        activity.cbHistory.performClick();
        assertFalse(SettingsPreferences.getInstance().isHistoryImportExportEnabled());
        activity.btnExport.performClick();
        // The dialog appears only after the export finishes, so the test waits for it. Its tvDescr
        // text holds the absolute path after a fixed prefix, and the test cuts that prefix off to
        // find the file.
        TestSupport.waitFor("export dialog", () -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tvDescr)).getText().toString();
        assertTrue(text, text.startsWith("The backup was saved to /"));
        File file = new File(text.substring("The backup was saved to ".length()));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The BookMarks and History flags record which kinds the backup contains.
        assertTrue(json.getBoolean("BookMarks"));
        assertFalse(json.getBoolean("History"));
        assertEquals("http://a.test/", json.getJSONArray("ItemsBookmarks").getJSONObject(0).getString("Url"));
        assertEquals(View.GONE, activity.pbProcessing.getVisibility());

        // the bookmark is lost, then the backup is picked and imported
        App.getDaoSession().getBookmarkDao().deleteAll();
        activity.btnImport.performClick();
        // The picker is started for a result, and receiveResult hands back the backup's file URI
        // as if the user had picked it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.waitFor("import", () -> BookmarkRepo.getAlive().size() == 1);
        assertEquals("The backup was imported", TestSupport.snackbar(activity));
        assertEquals(View.GONE, activity.pbProcessing.getVisibility());
    }

    @Test
    public void exportNeedsAKindAndAFailedOrCancelledImportIsToldHereAndNowhereElse() throws Exception {
        // A SyncActivity is created first so that its snackbar can be checked later, proving that
        // import errors are not shown there as well.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        ImportExportCenterActivity activity = Robolectric.buildActivity(ImportExportCenterActivity.class).setup().get();
        // With quick links and bookmarks unchecked, history alone keeps export enabled; unchecking
        // history as well disables the button.
        activity.cbSyncQuciklinks.performClick();
        activity.cbSyncBookmarks.performClick();
        assertTrue(activity.btnExport.isEnabled());
        activity.cbHistory.performClick();
        assertFalse(activity.btnExport.isEnabled());

        // An HTML page is not a backup. Importing it fails, the progress bar goes back to GONE and
        // the failure message appears on this screen.
        File notABackup = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.html");
        Files.write(notABackup.toPath(), "<html>hello</html>".getBytes(StandardCharsets.UTF_8));
        activity.btnImport.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notABackup)));
        TestSupport.waitFor("import", () -> activity.pbProcessing.getVisibility() == View.GONE);
        assertEquals("The backup could not be imported", TestSupport.snackbar(activity));
        assertEquals(null, TestSupport.snackbar(sync));

        activity.btnImport.performClick();
        // The progress bar turns visible as soon as the picker is launched. A cancelled result
        // with no data hides it again at once, with no wait needed.
        assertEquals(View.VISIBLE, activity.pbProcessing.getVisibility());
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.pbProcessing.getVisibility());
    }
}
