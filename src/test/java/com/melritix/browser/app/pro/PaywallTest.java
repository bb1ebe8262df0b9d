/*
 * Drives the subscription, three trial and offer screens under Robolectric, checking their price
 * texts, legal links, close area and purchase buttons. No purchase may be recorded unless
 * PurchaseFlowClient is switched to answer as paid. setUp resets shared app state through
 * TestSupport and routes RxJava's io scheduler to trampoline. tearDown clears the paid switch and
 * the Rx hooks. The helpers open an activity and drain the main looper, read and tap the
 * ClickableSpans of the legal text, search a view tree, and read the purchase flags from a freshly
 * loaded User.
 */
package com.melritix.browser.app.pro;

import static com.melritix.browser.app.TestSupport.click;
import static com.melritix.browser.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billing.support.core.client.PurchaseFlowClient;

import com.melritix.browser.app.TestSupport;
import com.melritix.browser.app.model.User;
import com.melritix.browser.app.purchase.PurchaseLauncher;
import com.mobile.web.browser.R;

import io.github.armcha.autolink.AutoLinkTextView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * Expected target of every Cancel link tapped in these tests.
     */
    private static final String SUPPORT = "https://support.google.com/googlenews/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en";

    @Before
    public void setUp() {
        TestSupport.reset();
        // Trampoline runs io work at once on the calling thread, so background loading finishes
        // before assertions run.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // answerPaidForTests is a static switch; left on, it would make later tests see paid
        // purchases.
        PurchaseFlowClient.answerPaidForTests = false;
        RxJavaPlugins.reset();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper then runs posted work before the views are read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The labels shown for the links of the text, in order. */
    static List<String> linkLabels(AutoLinkTextView view) {
        Spanned text = (Spanned) view.getText();
        List<String> labels = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A span's label is the text between its start and end.
            labels.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return labels;
    }

    /** Taps the link shown under the label and returns the intent it started. */
    static Intent tapLink(Activity activity, String label) {
        AutoLinkTextView view = activity.findViewById(R.id.tvAutomaticPay);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (label.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                // Calling onClick directly stands in for a tap; the shadow records the started
                // intent instead of launching it.
                span.onClick(view);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no link " + label + " in " + text);
    }

    /**
     * Depth-first, pre-order search returning the first TextView the predicate accepts, or null if
     * none does. Used for the snackbar's texts, which are found by content rather than id.
     */
    static TextView findView(View root, Predicate<TextView> test) {
        if (root instanceof TextView && test.test((TextView) root)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findView(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean struck(Activity activity, int id) {
        // True when the strike-through bit is set in the view's paint flags.
        return (((TextView) activity.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /**
     * The launcher must report no purchase, and a User loaded from storage must have none of the
     * five flags, so nothing was saved either.
     */
    static void assertUnpaid() {
        assertFalse(PurchaseLauncher.hasAnyPurchase());
        User stored = new User();
        stored.load();
        assertFalse(stored.isStartBuy() || stored.isBasicBuy() || stored.isSuperBuy() || stored.isOfferBuy()
                || stored.isSuperTrialBuy());
    }

    @Test
    public void subscriptionScreenShowsThePricesAndLegalLinkAndAPurchaseAttemptEndsUnpaid() {
        Context app = RuntimeEnvironment.getApplication();
        PurchaseLauncher.openSubscriptionScreen(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launch comes from an application context. Only the NEW_TASK bit is masked and
        // compared, so other flags do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        SubscriptionActivity screen = open(SubscriptionActivity.class, intent);

        assertEquals(View.GONE, screen.findViewById(R.id.flProgressBar).getVisibility());
        assertEquals("4.99 usd weekly", text(screen, R.id.tvStart));
        // Each struck-through old price is the current one times 1.25, rounded: 4.99 × 1.25 =
        // 6.2375 → 6.24, 19.99 → 24.99, 49.99 → 62.49.
        assertEquals("6.24 usd a week", text(screen, R.id.tvOldStart));
        assertEquals("19.99 usd monthly", text(screen, R.id.tvBasic));
        // The per-week figures fit a month taken as 4 weeks and a year as 52: 19.99 / 4 ≈ 5.00,
        // and 49.99 / 52 ≈ 0.96.
        assertEquals("5.00 usd weekly", text(screen, R.id.tvBasicPerWeek));
        assertEquals("24.99 usd a month", text(screen, R.id.tvOldBasic));
        assertEquals("49.99 usd yearly", text(screen, R.id.tvPremium));
        assertEquals("0.96 usd weekly", text(screen, R.id.tvPremiumPerWeek));
        assertEquals("62.49 usd a year", text(screen, R.id.tvOldPremium));
        assertTrue(struck(screen, R.id.tvOldStart) && struck(screen, R.id.tvOldBasic) && struck(screen, R.id.tvOldPremium));

        // The legal text's one link, the store's subscription page, reads "You can Cancel subscriptions".
        AutoLinkTextView legal = screen.findViewById(R.id.tvAutomaticPay);
        assertEquals(Arrays.asList("Cancel"), linkLabels(legal));
        assertTrue(legal.getText().toString().contains("You can Cancel subscriptions at any time"));
        Intent link = tapLink(screen, "Cancel");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(SUPPORT, link.getDataString());

        // With the paid switch off, each of the three purchase buttons must leave the screen open.
        for (int button : new int[]{R.id.getWeeklySubscriptionButton, R.id.getMonthlySubscriptionButton,
                R.id.getYearlySubscriptionButton}) {
            click(screen, button);
            assertFalse(screen.isFinishing());
        }
        assertUnpaid();

        // Closing is the one action here that finishes the screen.
        click(screen, R.id.closeArea);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBillingErrorShowsTheSnackbarWhoseBackClosesTheScreen() {
        SubscriptionActivity screen = open(SubscriptionActivity.class, new Intent());
        // Feeds a billing failure straight to the screen. Idling a second lets the snackbar appear
        // before its views are searched.
        screen.onBillingError(new IllegalStateException("Billing response code 2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = screen.getWindow().getDecorView();
        String message = screen.getString(R.string.error_internet);
        assertNotNull(findView(root, v -> message.equals(v.getText().toString())));
        // Back is the snackbar's action; tapping it must finish the screen.
        TextView back = findView(root, v -> "Back".equals(v.getText().toString()));
        assertNotNull(back);
        back.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachTrialScreenShowsTheYearlyTrialPriceNoticeAndButtonsAndEndsUnpaid() {
        List<Class<? extends Activity>> screens = Arrays.asList(FirstTrialActivity.class, SecondTrialActivity.class,
                ThirdTrialActivity.class);
        // Each assertion carries the class name, so a failure shows which screen broke.
        for (Class<? extends Activity> type : screens) {
            Activity screen = open(type, new Intent());
            String name = type.getSimpleName();

            assertEquals(name, View.GONE, screen.findViewById(R.id.flProgressBar).getVisibility());
            assertEquals(name, "29.99 USD yearly", text(screen, R.id.tvPrice));
            // 29.99 / 52 ≈ 0.577, shown as 0.58.
            assertEquals(name, "0.58 USD weekly", text(screen, R.id.tvPricePerWeek));
            assertEquals(name, "39.99 USD yearly", text(screen, R.id.tvOldPrice));
            AutoLinkTextView notice = screen.findViewById(R.id.tvAutomaticPay);
            assertTrue(name, notice.getText().toString().startsWith(
                    "The first 3 days of trial usage are FREE, then 29.99 USD yearly automatically."));
            assertEquals(name, Arrays.asList("Privacy Policy", "Terms of Use", "Cancel"), linkLabels(notice));
            assertEquals(name, "http://legal-pages.example/PrivacyPolicy.php", tapLink(screen, "Privacy Policy").getDataString());
            assertEquals(name, "http://legal-pages.example/terms.php", tapLink(screen, "Terms of Use").getDataString());

            // Both buttons are tried before checking that the screen stayed open and nothing was
            // bought.
            click(screen, R.id.getProButton);
            click(screen, R.id.getTrialButton);
            assertFalse(name, screen.isFinishing());
            assertUnpaid();

            click(screen, R.id.closeArea);
            assertTrue(name, screen.isFinishing());
        }
    }

    @Test
    public void offerScreenShowsTheOfferPriceAndEndsUnpaid() {
        PurchaseLauncher.openOfferScreen(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The launcher's intent must target the offer activity by class name before it is opened.
        assertEquals(OfferActivity.class.getName(), intent.getComponent().getClassName());
        OfferActivity screen = open(OfferActivity.class, intent);

        assertEquals("29.99 USD yearly", text(screen, R.id.tvPrice));
        assertEquals("0.58 USD weekly", text(screen, R.id.tvPricePerWeek));
        // The struck old price is twice the offer price: 2 × 29.99 = 59.98.
        assertEquals("59.98 USD yearly", text(screen, R.id.tvOldPrice));
        assertTrue(struck(screen, R.id.tvOldPrice));
        assertEquals(SUPPORT, tapLink(screen, "Cancel").getDataString());

        click(screen, R.id.getProButton);
        assertFalse(screen.isFinishing());
        assertUnpaid();
        click(screen, R.id.closeArea);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidPurchaseSetsItsOwnFlagSavesItAndOpensEveryGate() throws Exception {
        // Each case is the screen class, the button to click, and the one flag name that flags()
        // must then return.
        Object[][] cases = {
                {SubscriptionActivity.class, R.id.getWeeklySubscriptionButton, "start"},
                {SubscriptionActivity.class, R.id.getMonthlySubscriptionButton, "basic"},
                {SubscriptionActivity.class, R.id.getYearlySubscriptionButton, "super"},
                {FirstTrialActivity.class, R.id.getTrialButton, "superTrial"},
                {SecondTrialActivity.class, R.id.getProButton, "superTrial"},
                {ThirdTrialActivity.class, R.id.getTrialButton, "superTrial"},
                {OfferActivity.class, R.id.getProButton, "offer"},
        };
        for (Object[] c : cases) {
            TestSupport.reset();
            // Clears the preferences file named "user", so a flag saved by the previous case
            // cannot appear in this one.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
            PurchaseFlowClient.answerPaidForTests = false;
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) c[0], new Intent());
            // Switched on only after the screen is open, so only the click's purchase answers as
            // paid.
            PurchaseFlowClient.answerPaidForTests = true;
            click(screen, (Integer) c[1]);

            String what = ((Class<?>) c[0]).getSimpleName() + " " + c[2];
            assertTrue(what, screen.isFinishing());
            assertTrue(what, PurchaseLauncher.hasAnyPurchase());
            User stored = new User();
            stored.load();
            // An exact match, for example "superTrial" for every trial screen, proves that exactly
            // that one flag was set.
            assertEquals(what, c[2], flags(stored));
        }
    }

    /**
     * Joins the set flags' names with commas in a fixed order; returns an empty string when none
     * is set.
     */
    private static String flags(User u) {
        List<String> set = new ArrayList<>();
        if (u.isStartBuy()) set.add("start");
        if (u.isBasicBuy()) set.add("basic");
        if (u.isSuperBuy()) set.add("super");
        if (u.isSuperTrialBuy()) set.add("superTrial");
        if (u.isOfferBuy()) set.add("offer");
        return String.join(",", set);
    }
}
