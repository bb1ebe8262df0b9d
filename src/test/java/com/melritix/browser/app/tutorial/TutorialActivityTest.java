/*
 * Exercises the first-launch tutorial: a six-page pager with a sliding indicator, a tab animation
 * on the first page, and a quick-link picker filled from a bundled asset or from the
 * predefined-links table. Picker work completes later than the calls that start it, so tests poll
 * with TestSupport.waitFor instead of asserting right away. Helpers find picker tiles by their
 * name text, treat a tile as picked when its flParent is selected, and skip a trial screen that
 * may be started ahead of the browser. The full flow runs from a launcher start of the browser,
 * through the tutorial and Get Started, back to tiles on the browser's blank tab.
 */
package com.melritix.browser.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.browser.BrowserActivity;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.QuickLinkItemDao;
import com.melritix.browser.app.settings.SettingsPreferences;
import com.mobile.web.browser.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TutorialActivityTest {

    /**
     * These eight sites start out picked; the expected tile sets below are built from this set.
     */
    private static final Set<String> DEFAULTS = new HashSet<>(Arrays.asList(
            "YouTube", "Facebook", "Reddit", "Wikipedia", "CNN", "Booking", "Netflix", "Instagram"));

    @Before
    public void setUp() {
        // Every test starts from TestSupport.reset(); checks such as the stored JSON version
        // becoming 1 depend on the state it leaves.
        TestSupport.reset();
    }

    @Test
    public void pagesThroughTheSixPagesWithTheIndicatorAndTheTabAnimation() {
        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View grey1 = t.findViewById(R.id.ivTabGrey1);
        View blue = t.findViewById(R.id.ivTabBlue);
        // The animation counts as over once the line is shown and the hand is gone.
        TestSupport.waitFor("the tab animation", () -> t.findViewById(R.id.llLine).getVisibility() == View.VISIBLE
                && t.findViewById(R.id.ivHand).getVisibility() == View.GONE);
        // The blue tab was dropped right of the first grey tab, which rose into a new row.
        assertEquals(grey1.getX() + grey1.getWidth() + ScreenHelper.dpToPx(12f), blue.getX(), 1f);
        // A negative translationY means the first grey tab was lifted above its laid-out row.
        assertTrue(grey1.getTranslationY() < 0);

        waitForLinks(t);
        // The count in "Next (8)" is the eight default picks.
        assertEquals("Next (8)", t.tvNext.getText().toString());
        View indicator = t.findViewById(R.id.indicator);
        // Each click moves one page. The indicator's left margin starts at 3 dp and grows by 17.3
        // dp per page, with the product truncated to an int before the 3 dp are added.
        for (int page = 1; page <= 5; page++) {
            t.tvNext.performClick();
            // Without these frames the pager's smooth scroll would not advance, and the current
            // item and indicator would not be updated.
            frames(t);
            assertEquals(page, t.mViewPager.getCurrentItem());
            assertEquals(ScreenHelper.dpToPx(3f) + (int) (page * ScreenHelper.dpToPx(17.3f)),
                    ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
            // Next hides on the last page, index 5, where Get Started appears instead.
            assertEquals(page == 5 ? View.GONE : View.VISIBLE, t.tvNext.getVisibility());
        }
        assertEquals(View.VISIBLE, t.findViewById(R.id.btnGetStarted).getVisibility());
    }

    @Test
    public void pickerShowsTheAssetSitesWithTheDefaultsPickedAndTapsPickAndUnpick() {
        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        RecyclerView rv = waitForLinks(t);
        // The picker shows the asset's 14 tutorial options, and loading the asset stores JSON
        // version 1.
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals(1, SettingsPreferences.getInstance().getJsonVersion());
        assertEquals(DEFAULTS, pickedNames(rv));

        // CNN starts picked, so this tap unpicks it; Medium does not, so the next tap picks it,
        // and the count stays at 8. The third tap unpicks Medium again, giving 7.
        tile(rv, "CNN").performClick();
        tile(rv, "Medium").performClick();
        assertEquals("Next (8)", t.tvNext.getText().toString());
        assertFalse(tile(rv, "CNN").findViewById(R.id.flParent).isSelected());
        assertTrue(tile(rv, "Medium").findViewById(R.id.flParent).isSelected());
        tile(rv, "Medium").performClick();
        assertEquals("Next (7)", t.tvNext.getText().toString());

        // A touch on the second tile clears touchEnabled; one on the first sets it again.
        TutorialQuickLinkAdapter adapter = (TutorialQuickLinkAdapter) rv.getAdapter();
        // The order matters: the second tile is touched first so touchEnabled becomes false, then
        // the first tile sets it back to true.
        for (int position : new int[] {1, 0}) {
            rv.findViewHolderForAdapterPosition(position).itemView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(position == 0, adapter.touchEnabled);
        }
    }

    /** The first launch goes from the browser through the tutorial and back. */
    @Test
    public void doneSavesThePickedSitesAndTheBrowserOfTheFirstLaunchShowsThem() {
        // A launcher start on a first launch makes the browser open the tutorial before anything
        // else.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent start = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), start.getComponent().getClassName());

        TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class, start).setup().get();
        RecyclerView rv = waitForLinks(t);
        tile(rv, "CNN").performClick();
        tile(rv, "Medium").performClick();
        // Jumping straight to the last page without animation, then idling, lays out Get Started
        // so it can be clicked.
        t.mViewPager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        t.findViewById(R.id.btnGetStarted).performClick();

        assertFalse(SettingsPreferences.getInstance().isFirstLaunch());
        assertTrue(t.isFinishing());
        // The tutorial hands back to the browser with EXTRA set to true; newIntent delivers that
        // to the same browser instance.
        Intent back = nextStartedIgnoringTrial(t);
        assertEquals(BrowserActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXTRA", false));
        browser.newIntent(back);
        // The expected tiles are the defaults with CNN swapped for Medium, plus the add-link tile
        // the browser appends.
        Set<String> expected = new HashSet<>(DEFAULTS);
        expected.remove("CNN");
        expected.add("Medium");
        expected.add(RuntimeEnvironment.getApplication().getString(R.string.add_link));
        TestSupport.waitFor("the tiles on the blank tab", () -> names(browser.get().findViewById(R.id.vgMainScreen)).equals(expected));
        // Exactly one row carries the URL_MORE_APPS address.
        assertEquals(1, App.getDaoSession().getQuickLinkItemDao().queryBuilder()
                .where(QuickLinkItemDao.Properties.Url.eq("URL_MORE_APPS")).count());

        browser.pause().stop().destroy();
        while (shadowOf(t).getNextStartedActivity() != null) {
            // the trial screen started over the tutorial
        }
        // With the first launch cleared, a fresh browser starts nothing, so the tutorial does not
        // come back.
        Activity second = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void skipBeforeTheSitesHaveLoadedOpensTheBrowserWithTheDefaultTiles() throws Exception {
        // Exceptions from any thread are collected, so a crash in a late background callback after
        // Skip fails the final assertion instead of passing unseen.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        CountDownLatch gate = new CountDownLatch(1);
        try {
            // Occupies DbExecutor with a task that waits on the gate; Skip is tapped while it
            // blocks, and the gate opens only afterwards.
            DbExecutor.getInstance().submitWithCallback(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }, () -> { });
            TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            t.findViewById(R.id.tvSkip).performClick();
            gate.countDown();

            assertEquals(BrowserActivity.class.getName(), nextStartedIgnoringTrial(t).getComponent().getClassName());
            // Skipping still stores the browser's default tiles, two rows.
            TestSupport.waitFor("the default tiles", () -> App.getDaoSession().getQuickLinkItemDao().count() == 2);
            // Waiting on the future of an empty task, then idling the main looper, lets pending
            // executor work and its main-thread callbacks run before the uncaught list is checked.
            DbExecutor.getInstance().submitWithCallback(() -> { }, () -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            // Counting down again releases the blocked executor task if an assertion failed before
            // the gate opened; calling countDown on a latch already at zero has no effect.
            gate.countDown();
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void pickerLoadsTheAssetWhenNewerElseTheTableUnlessTheTableIsEmpty() {
        // Stored version 0, asset 1: every item is stored, the tutorial options are returned.
        assertEquals(14, TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks().size());
        // The table receives all 18 asset items, although the picker returns only 14 of them.
        assertEquals(18, App.getDaoSession().getPreDefinedQuickLinkDao().count());
        assertEquals(1, SettingsPreferences.getInstance().getJsonVersion());

        // Not newer: the table's links, as stored.
        PreDefinedQuickLink first = App.getDaoSession().getPreDefinedQuickLinkDao().loadAll().get(0);
        App.getDaoSession().getPreDefinedQuickLinkDao().delete(first);
        // The version is not newer, so the list comes from the table; with one row deleted it has
        // 13 items.
        assertEquals(13, TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks().size());

        // Not newer but the table is empty: the asset again.
        App.getDaoSession().getPreDefinedQuickLinkDao().deleteAll();
        // An empty table makes the picker reload the asset, which restores 18 rows and keeps
        // version 1.
        assertEquals(14, TutorialItemQuickLinkSelectFragment.loadTutorialQuickLinks().size());
        assertEquals(18, App.getDaoSession().getPreDefinedQuickLinkDao().count());
        assertEquals(1, SettingsPreferences.getInstance().getJsonVersion());
    }

    @Test
    public void theTabAnimationReplaysFromTheStartWhenTheTutorialComesBack() {
        ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
        View root = c.get().findViewById(R.id.activity_tutorial);
        View hand = root.findViewById(R.id.ivHand);
        View[] tabs = {root.findViewById(R.id.ivTabGrey1), root.findViewById(R.id.flTabGrey2), root.findViewById(R.id.ivTabBlue)};
        TestSupport.waitFor("the first run", () -> hand.getVisibility() == View.GONE);
        // Holds where the tabs ended after the first run, to compare with the replay.
        float[] end = {tabs[0].getY(), tabs[1].getX(), tabs[1].getY(), tabs[2].getX(), tabs[2].getY()};

        // The trial screen covered it; back on top, the next layout pass starts the sequence again.
        c.pause().stop().restart().start().resume();
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Arrays.equals(end, new float[] {tabs[0].getY(), tabs[1].getX(), tabs[1].getY(), tabs[2].getX(), tabs[2].getY()}));

        // Paused mid-drag and back (frames now at the clock's pace): the old run stops, so no old drop fades the new hand.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 2; i++) {
            c.pause().resume();
            root.requestLayout();
            // The inner loop runs 38 steps of 16 ms, 608 ms in total; the hand must still be fully
            // opaque after each pause and resume.
            for (int ms = 0; ms < 600; ms += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertEquals(1f, hand.getAlpha(), 0f);
        }
        // Left mid-drag: no step still due touches the page's released views.
        c.pause().stop().destroy();
        // Idling 3 seconds after destroy runs anything still scheduled; the test fails if such a
        // step throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void getStartedStillEndsTheTutorialAfterARotation() {
        ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
        // Recreating as on a rotation; Get Started on the new instance must still start the
        // browser.
        c.recreate();
        TutorialActivity t = c.get();
        t.mViewPager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        t.findViewById(R.id.btnGetStarted).performClick();
        assertEquals(BrowserActivity.class.getName(), nextStartedIgnoringTrial(t).getComponent().getClassName());
    }

    private static RecyclerView waitForLinks(TutorialActivity t) {
        RecyclerView rv = t.findViewById(R.id.rvQucikLinks);
        // Polls until the adapter is set and at least one tile has been laid out.
        TestSupport.waitFor("the picker's sites", () -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    /** Runs animation frames and draws, which moves the pager's smooth scroll along as the screen would. */
    private static void frames(Activity a) {
        // The canvas size does not matter; drawing is what makes the pager run its scroll step. 60
        // frames of 16 ms cover 960 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Intent nextStartedIgnoringTrial(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Only one trial screen is skipped; if it was the only start, the second call can return
        // null.
        return next.getComponent().getClassName().contains("TrialActivity") ? shadowOf(a).getNextStartedActivity() : next;
    }

    private static View tile(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvName);
            // contentEquals compares the name with the tile's CharSequence text; only laid-out
            // children are searched, and a missing tile fails with its name.
            if (name.contentEquals(tv.getText())) return rv.getChildAt(i);
        }
        throw new AssertionError("no tile " + name);
    }

    private static Set<String> pickedNames(RecyclerView rv) {
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Only children that are currently laid out are counted.
            if (child.findViewById(R.id.flParent).isSelected()) picked.add(((TextView) child.findViewById(R.id.tvName)).getText().toString());
        }
        return picked;
    }

    /** The names of the visible quick-link tiles under a view. */
    private static Set<String> names(View v) {
        Set<String> result = new HashSet<>();
        // A view that is not visible hides its whole subtree, so hidden tiles are never counted.
        if (v.getVisibility() != View.VISIBLE) return result;
        if (v.getId() == R.id.tvName) result.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) result.addAll(names(((ViewGroup) v).getChildAt(i)));
        }
        return result;
    }
}
