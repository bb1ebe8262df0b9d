/*
 * Builds the English subscription notice shown with a trial offer, and the intent that opens a
 * link from it. Both notice methods put the caller's already formatted price into a fixed
 * sentence. The second method also adds a sentence about the privacy policy and terms.
 */
package com.melritix.browser.app.billing;

import android.content.Intent;
import android.net.Uri;

import com.melritix.browser.app.App;

public class SubscriptionText {

    static {
        String playStoreLink = "https://play.google.com/store/apps/details?id=" + App.getContext().getPackageName();
        App.getContext().getPackageName();
    }

    /**
     * The price is inserted exactly as given, with no formatting or null check, so a null price
     * prints as "null".
     */
    public static String getTrialNotice(String price) {
        return "The first 3 days of trial usage are FREE, then "+price+" automatically. https://support.google.com/googlenews/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en at any time in Subscriptions on Google Play.";
    }

    public static String getTrialNoticeWithTerms(String price) {
        return "The first 3 days of trial usage are FREE, then "+price+" automatically. By using the app you agree to our http://legal-pages.example/PrivacyPolicy.php & to our http://legal-pages.example/terms.php. https://support.google.com/googlenews/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en any time in Subscriptions on Google Play.";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context such as the
     * application; the link itself is not checked here.
     */
    public static Intent buildViewIntent(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
