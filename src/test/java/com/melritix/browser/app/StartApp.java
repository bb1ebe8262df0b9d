/*
 * Runs the app end to end inside one Robolectric test. It starts local backend and search servers,
 * builds whatever launcher activity the manifest resolves, passes the tutorial if the browser
 * started it, and can submit a URL. Between steps, settle advances the main looper while real time
 * passes for background threads, and show saves each screen as a PNG and prints it through dump.
 */
package com.melritix.browser.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mobile.web.browser.R;
import com.melritix.browser.app.tutorial.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;
import standin.SearchServer;

/**
 * The README's start command (kept out of the normal test run): starts the stand-in servers, taps the launcher icon,
 * goes through the first-launch tutorial, optionally opens the URL given as -Durl=..., and for each screen prints the
 * visible view tree with its texts and saves a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File data = new File("stubs/standin/data");
        BackendServer backend = new BackendServer(data);
        SearchServer search = new SearchServer(data);
        // Port 0 lets the server choose a free port, and start returns the base address, which the
        // app reads from this property.
        System.setProperty("browser.backend.url", backend.start(0));
        System.setProperty("browser.search.url", search.start(0));
        // The finally block stops both servers even when a step throws.
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            ResolveInfo ri = ctx.getPackageManager().resolveActivity(launch, 0);
            // An explicit class on the intent, with the class loaded by name, makes the build
            // follow the manifest's launcher activity rather than a fixed one.
            launch.setClassName(ctx, ri.activityInfo.name);
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> browser =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(ri.activityInfo.name), launch).setup();
            settle(3);

            Intent next = shadowOf(browser.get()).getNextStartedActivity();
            // On a later launch no tutorial is started, and the run goes straight to the browser
            // screenshot.
            if (next != null && TutorialActivity.class.getName().equals(next.getComponent().getClassName())) {
                Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
                settle(2);
                Intent trial = shadowOf(tutorial).getNextStartedActivity();
                // The trial screen is only reported, not built, and the screenshot is still of the
                // tutorial.
                if (trial != null) System.out.println("(one-time trial screen started over the tutorial: " + trial.getComponent().getShortClassName() + ")");
                show(tutorial, "tutorial");
                tutorial.findViewById(R.id.tvSkip).performClick();
                settle(2);
                Intent back = shadowOf(tutorial).getNextStartedActivity();
                // The intent that the skip button starts goes to the existing browser as a new
                // intent, instead of building a second browser.
                if (back != null) browser.newIntent(back);
                settle(2);
            }
            show(browser.get(), "browser");

            String url = System.getProperty("url");
            // When -Durl is absent or empty, the run ends after the browser screen.
            if (url != null && !url.isEmpty()) {
                TextView input = browser.get().findViewById(R.id.tvInput);
                input.setText(url);
                // Sends the search action as the keyboard's search key would, so the editor
                // listener of the input handles the address.
                input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                settle(3);
                show(browser.get(), "page");
            }
        } finally {
            backend.stop();
            search.stop();
        }
    }

    /** Runs the main looper while background work (rule download, database) finishes. */
    private static void settle(int seconds) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 50 ms of real time. So settle(3) is
        // 30 rounds: 3 s of looper time in about 1.5 s of wall time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view. With this configuration that is
        // 411 dp wide, or 1233 pixels at xxhdpi's 3 pixels per dp.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + "px) -> " + f);
        dump(root, "");
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id (View.NO_ID is -1) get no name, since looking up an entry name for
        // them would throw.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
