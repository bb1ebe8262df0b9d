/*
 * Static helpers that check the current user's purchase flags and start the offer screen, the
 * subscription screen or one of three trial screens.
 */
package com.melritix.browser.app.purchase;

import android.content.Context;
import android.content.Intent;

import com.melritix.browser.app.App;
import com.melritix.browser.app.pro.FirstTrialActivity;
import com.melritix.browser.app.pro.OfferActivity;
import com.melritix.browser.app.pro.SecondTrialActivity;
import com.melritix.browser.app.pro.SubscriptionActivity;
import com.melritix.browser.app.pro.ThirdTrialActivity;

import java.util.Random;

public class PurchaseLauncher {

    /**
     * True when any one of the five purchase flags of the current user is set.
     */
    public static boolean hasAnyPurchase() {
        return App.getCurrentUser().isBasicBuy()
                || App.getCurrentUser().isStartBuy()
                || App.getCurrentUser().isSuperBuy()
                || App.getCurrentUser().isOfferBuy()
                || App.getCurrentUser().isSuperTrialBuy();
    }

    public static void openOfferScreen(final Context context) {
        final Intent intent = new Intent(context, OfferActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets these screens be started from a non-Activity context;
        // setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same launch as openOfferScreen, but for the subscription screen.
     */
    public static void openSubscriptionScreen(final Context context) {
        final Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openRandomTrialScreen(final Context context) {
        // nextInt(3) yields 0, 1 or 2 with equal chance, e.g. 1 opens SecondTrialActivity.
        final int activityID = new Random().nextInt(3);

        Intent intent = null;

        switch (activityID) {
            case 0:
                intent = new Intent(context, FirstTrialActivity.class);
                break;

            case 1:
                intent = new Intent(context, SecondTrialActivity.class);
                break;

            case 2:
                intent = new Intent(context, ThirdTrialActivity.class);
                break;
        }

        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
