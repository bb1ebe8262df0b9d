/*
 * Checks a cold start under Robolectric. The application object is App, and its database file, DAO
 * session and regex provider are ready. The launcher intent resolves to BrowserActivity, and once
 * that activity is set up it is the lifecycle tracker's current activity and starts
 * TutorialActivity, as on a first launch.
 */
package com.melritix.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Puts shared statics back, so state left over from other tests cannot change what a first
        // launch looks like.
        TestSupport.reset();
    }

    @Test
    public void appStartsAndTheLauncherOpensTheBrowserWithTheTutorialOnFirstLaunch() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ctx instanceof App);
        assertTrue(ctx.getDatabasePath("visor-db").exists());
        assertNotNull(App.getDaoSession().getQuickLinkItemDao());
        assertNotNull(App.getRegexProvider());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(main, 0);
        assertEquals(BrowserActivity.class.getName(), ri.activityInfo.name);

        Activity browser = Robolectric.buildActivity(BrowserActivity.class, main).setup().get();
        assertSame(browser, App.getLifecycleTracker().getCurrentActivity());
        // Robolectric records started activities instead of running them, and this call takes the
        // earliest intent not yet read.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }
}
