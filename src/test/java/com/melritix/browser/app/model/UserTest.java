/*
 * Checks that a User's purchase flags and trial mark survive App.saveUser followed by User.load on
 * a new object, starting from the defaults TestSupport.reset leaves.
 */
package com.melritix.browser.app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritix.browser.app.App;
import com.melritix.browser.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void purchaseFlagsAndTheTrialMarkSurviveARestart() {
        User user = App.getCurrentUser();
        // A new user has no purchase flag set, the trial not shown, and ad blocking on.
        assertFalse(user.isBasicBuy() || user.isStartBuy() || user.isSuperBuy() || user.isOfferBuy() || user.isSuperTrialBuy());
        assertFalse(user.isTrialShowed());
        assertTrue(user.isAdBlockEnabled());

        user.setStartBuy(true);
        user.setSuperTrialBuy(true);
        user.setTrialShowed(true);
        App.saveUser();

        // A new User rather than App.getCurrentUser, so the values come from storage and not from
        // the object changed above.
        User reloaded = new User();
        reloaded.load();
        assertTrue(reloaded.isStartBuy());
        assertTrue(reloaded.isSuperTrialBuy());
        assertTrue(reloaded.isTrialShowed());
        // Flags that were never set stay false after the reload.
        assertFalse(reloaded.isBasicBuy() || reloaded.isSuperBuy() || reloaded.isOfferBuy());
    }
}
