package com.melritix.browser.app.browser.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.melritix.browser.app.download.DownloadFiles;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application, package manager and activity shadows used here.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {

    /** An image saved from its URL is recorded without a MIME type; sharing it from Downloads still offers it. */
    @Test
    public void aDownloadWithoutAMimeTypeIsSharedAsAnyFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = DownloadFiles.getDownloadDir();
        // Created if absent; the file is left empty since only its name is checked.
        dir.mkdirs();
        new FileOutputStream(new File(dir, "cat.png")).close();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.mail";
        mail.activityInfo.name = "org.mail.Send";
        // Registered for the wildcard type that a null MIME type is expected to become.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mail);

        Activity downloads = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the MIME type; null stands for a download recorded without one.
        IntentHelper.shareFile(downloads, "cat.png", "http://example.com/cat.png", null);

        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", share.getType());
        assertEquals("cat.png", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
