/*
 * Checks when the tutorial launches a trial screen and that the random choice reaches all three
 * trial activities. TRIALS holds their class names, and launched intents are read from the
 * activity and application shadows. The first tutorial records in the stored User that a trial was
 * shown, which stops the second. A purchase flag stops it too, even when the shown flag is
 * cleared.
 */
package com.melritix.browser.app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.User;
import com.melritix.browser.app.pro.FirstTrialActivity;
import com.melritix.browser.app.pro.SecondTrialActivity;
import com.melritix.browser.app.pro.ThirdTrialActivity;
import com.melritix.browser.app.tutorial.TutorialActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseLauncherTest {

    private static final Set<String> TRIALS = new HashSet<>(Arrays.asList(FirstTrialActivity.class.getName(),
            SecondTrialActivity.class.getName(), ThirdTrialActivity.class.getName()));

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theTutorialShowsARandomTrialScreenOnceAndNeverAfterAPurchase() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run, so the launch must happen in onCreate.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).create().get();
        Intent trial = shadowOf(tutorial).getNextStartedActivity();
        assertTrue(TRIALS.contains(trial.getComponent().getClassName()));
        // The flags must be exactly NEW_TASK, with no other bit set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, trial.getFlags());
        User stored = new User();
        stored.load();
        assertTrue(stored.isTrialShowed());

        // The trial-shown flag is now set, so this tutorial must start nothing.
        tutorial = Robolectric.buildActivity(TutorialActivity.class).create().get();
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        // Nor is it shown to a user who has bought, even one who has never seen it.
        App.getCurrentUser().setTrialShowed(false);
        App.getCurrentUser().setOfferBuy(true);
        tutorial = Robolectric.buildActivity(TutorialActivity.class).create().get();
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        Set<String> chosen = new HashSet<>();
        // With 100 draws over three screens, a uniform pick misses one with probability 3 ×
        // (2/3)^100 ≈ 7e-18, so the set check is practically never flaky if the choice is uniform.
        for (int i = 0; i < 100; i++) {
            PurchaseLauncher.openRandomTrialScreen(app);
            chosen.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(TRIALS, chosen);
    }
}
