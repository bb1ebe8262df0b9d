/*
 * Presents weekly, monthly and yearly subscription offers and sells them through BillingManager,
 * with this activity as its listener. onCreate builds the manager, shows the progress overlay and
 * requests details for three ids. onSkuDetailsLoaded hides the overlay, keeps each matching
 * SkuDetails and writes the current, per-week and struck-through prices. Button taps go through
 * onClick to purchase methods that act only once the matching details have arrived, and
 * onPurchaseComplete sets a flag on the current user, saves and closes. Back is disabled, so the
 * screen ends through the close area, the error snackbar's action or a completed purchase.
 */
package com.melritix.browser.app.pro;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import billing.support.core.client.PurchaseFlowClient;
import billing.support.core.client.ResponseMapper;
import billing.support.core.client.SkuQueryClient;
import billing.support.core.purchase.PurchaseRepository;
import billing.support.core.sku.SkuRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.purchase.BillingManager;
import com.melritix.browser.app.billing.SubscriptionText;

import io.github.armcha.autolink.AutoLinkItem;
import io.github.armcha.autolink.AutoLinkTextView;
import io.github.armcha.autolink.MODE_URL;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends AppCompatActivity implements BillingManager.BillingListener {

  /**
   * These are filled by ButterKnife.bind in onCreate and are null before that call.
   */
  @BindView(R.id.subscriptionLayout) protected LinearLayout subscriptionLayout;
  @BindView(R.id.tvStart) protected AppCompatTextView tvStart;
  @BindView(R.id.tvOldStart) protected AppCompatTextView tvOldStart;
  @BindView(R.id.tvBasic) protected AppCompatTextView tvBasic;
  @BindView(R.id.tvBasicPerWeek) protected AppCompatTextView tvBasicPerWeek;
  @BindView(R.id.tvOldBasic) protected AppCompatTextView tvOldBasic;
  @BindView(R.id.tvPremium) protected AppCompatTextView tvPremium;
  @BindView(R.id.tvPremiumPerWeek) protected AppCompatTextView tvPremiumPerWeek;
  @BindView(R.id.tvOldPremium) protected AppCompatTextView tvOldPremium;
  @BindView(R.id.tvAutomaticPay) protected AutoLinkTextView tvAutomaticPay;
  @BindView(R.id.flProgressBar) protected FrameLayout flProgressBar;

  /**
   * Created in onCreate and used by every billing step after it, up to disposeAll in onDestroy.
   */
  private BillingManager billingHelper;
  private List<String> legalLinks;
  /**
   * Each stays null until onSkuDetailsLoaded sees its id. The purchase methods check for this, so
   * taps before loading do nothing.
   */
  private SkuDetails monthlySku, yearlySku, weeklySku;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subscription);

    // Must follow setContentView, because binding searches the inflated layout. It must also come
    // before any use of the bound views, such as flProgressBar below.
    ButterKnife.bind(this);

    // The overlay stays visible until onSkuDetailsLoaded hides it; onBillingError leaves it shown.
    flProgressBar.setVisibility(View.VISIBLE);

    billingHelper = new BillingManager(this,
        new SkuRepository(new SkuQueryClient(getApplicationContext(), new ResponseMapper<>())),
        new PurchaseRepository(getApplicationContext(), new PurchaseFlowClient(this, new ResponseMapper<>())));
    billingHelper.createDisposables();

    querySkus();

    legalLinks = new ArrayList<>();
    legalLinks.add("Privacy Policy");
    legalLinks.add("Terms and Conditions");
    legalLinks.add("Cancel");
  }

  @OnClick
  protected void onClick(View view) {
    // Ids not listed here fall through with no effect.
    switch (view.getId()) {
      case R.id.closeArea:
        finish();
        break;

      case R.id.getWeeklySubscriptionButton:
        purchaseWeekly();
        break;

      case R.id.getMonthlySubscriptionButton:
        purchaseMonthly();
        break;

      case R.id.getYearlySubscriptionButton:
        purchaseYearly();
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // After disposing, the current user is saved on every destroy, whether or not a purchase
    // happened.
    billingHelper.disposeAll();
    App.getCurrentUser().save();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed on unfiltered, whatever its request code.
    billingHelper.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Left empty so the back key does nothing.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void onBillingReady() {

  }

  @Override
  public void onBillingError(Throwable error) {
    // Every billing error shows the internet-error text. The indefinite snackbar stays until its
    // action is tapped, and that action finishes the activity through closeOnBack.
    final Snackbar snackbar = Snackbar.make(subscriptionLayout, getString(R.string.error_internet),
        Snackbar.LENGTH_INDEFINITE);
    snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
    snackbar.setAction(R.string.back, this::closeOnBack);
    snackbar.show();
  }

  @Override
  public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
    // Hidden even when the list is empty or holds no known ids; labels with no match then keep
    // their layout text.
    flProgressBar.setVisibility(View.GONE);

    for (SkuDetails sku : skuDetailsList) {
      String skuName = sku.getSku();

      // Ids are compared ignoring case and must match the ones sent in querySkus. An id matching
      // none of them is skipped.
      if (skuName.equalsIgnoreCase("subscribe_week")) {
        weeklySku = sku;
        float weeklyPrice = sku.getPriceAmountMicros();
        // price comes in micros
        float finalPrice = (float) (weeklyPrice * 1.0f / Math.pow(10, 6));
        // For example, 4990000 micros gives 4.99, shown as 4.99 usd plus the weekly string.
        // String.format uses the default locale, so the decimal separator may be a comma.
        tvStart.setText(String.format("%.2f %s %s", finalPrice,
            weeklySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.weekly)));
        // struck-through price shown 25% higher
        tvOldStart.setText(String.format("%.2f %s %s", finalPrice + 0.25 * finalPrice,
            weeklySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.week)));
        tvOldStart.setPaintFlags(tvOldStart.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      if (skuName.equalsIgnoreCase("subscribe_month")) {
        monthlySku = sku;
        float monthlyPrice = sku.getPriceAmountMicros();
        // Same conversion as the weekly branch: 19960000 micros becomes 19.96.
        float finalPrice = (float) (monthlyPrice * 1.0f / Math.pow(10, 6));
        tvBasic.setText(String.format("%.2f %s %s", finalPrice,
            monthlySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.monthly)));
        // A month is taken as four weeks, so 19.96 a month prints 4.99 a week.
        tvBasicPerWeek.setText(String.format("%.2f %s %s", finalPrice * 1.0F / 4,
            monthlySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.weekly)));
        // The struck price is 1.25 times the real one, so 19.96 becomes 24.95.
        tvOldBasic.setText(String.format("%.2f %s %s", finalPrice + 0.25 * finalPrice,
            monthlySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.month)));
        tvOldBasic.setPaintFlags(tvOldBasic.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      if (skuName.equalsIgnoreCase("subscribe_year")) {
        yearlySku = sku;
        float yearlyPrice = sku.getPriceAmountMicros();
        float finalPrice = (float) (yearlyPrice * 1.0F / Math.pow(10, 6));
        tvPremium.setText(String.format("%.2f %s %s", finalPrice,
            yearlySku.getPriceCurrencyCode().toLowerCase(), getResources().getString(R.string.yearly)));
        // A year is taken as 52 weeks, so 52.00 a year prints 1.00 a week.
        tvPremiumPerWeek.setText(String.format("%.2f %s %s", finalPrice * 1.0F / 52,
            yearlySku.getPriceCurrencyCode().toLowerCase(), App.getContext().getResources().getString(R.string.weekly)));
        tvOldPremium.setText(String.format("%.2f %s %s", finalPrice + 0.25 * finalPrice,
            yearlySku.getPriceCurrencyCode().toLowerCase(), getString(R.string.year)));
        tvOldPremium.setPaintFlags(tvOldPremium.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
    }

    // Repeated after the loop so all three old-price labels are struck through even when their SKU
    // never arrived. OR-ing a flag that is already set changes nothing.
    tvOldStart.setPaintFlags(tvOldStart.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    tvOldBasic.setPaintFlags(tvOldBasic.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    tvOldPremium.setPaintFlags(tvOldPremium.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    // The legal text is set up only here, so it keeps its layout value while loading or after an
    // error.
    setupLegalText(tvAutomaticPay);
  }

  @Override
  public void onPurchaseComplete(String itemId) {
    // Any other id sets no flag but still saves the user and closes the screen.
    if ("subscribe_week".equalsIgnoreCase(itemId)) {
      App.getCurrentUser().setStartBuy(true);
    } else if ("subscribe_month".equalsIgnoreCase(itemId)) {
      App.getCurrentUser().setBasicBuy(true);
    } else if ("subscribe_year".equalsIgnoreCase(itemId)) {
      App.getCurrentUser().setSuperBuy(true);
    }

    App.saveUser();
    finish();
  }

  /**
   * Left empty, so after a failed purchase the screen stays open with its details kept, and the
   * user can tap again.
   */
  @Override
  public void onPurchaseFailed(String itemId) {
  }

  private void setupLegalText(AutoLinkTextView textView) {
    // Turns URLs in the text into links. The processor swaps each URL's visible text for the label
    // from linkLabel, the spans underline it in the text's own colour, and a click opens the
    // original URL.
    textView.addAutoLinkMode(MODE_URL.INSTANCE);
    textView.attachUrlProcessor(this::linkLabel);
    textView.addSpan(MODE_URL.INSTANCE, new StyleSpan(Typeface.NORMAL), new UnderlineSpan());
    textView.setUrlModeColor(textView.getCurrentTextColor());
    // The only URL in this text matches neither address in linkLabel, so it appears as the cancel
    // string.
    textView.setText("Payment will be charged to your Google Play Account at confirmation of purchase. Subscriptions auto-renew before the end of the current period, unless canceled 24-hours in advance, and the cancellation takes effect at the end of the current period. You can https://support.google.com/googlenews/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en subscriptions at any time in Subscriptions on Google Play.");
    textView.onAutoLinkClick(link -> {
      openLink(link);
      // The click callback is a Kotlin function returning Unit, hence the null.
      return null;
    });
  }

  private String linkLabel(String link) {
    String text = "";

    // Addresses are matched exactly, ignoring case. Every other URL falls back to the cancel
    // label, so the empty starting value is never returned.
    if (link.equalsIgnoreCase("http://legal-pages.example/terms.php")) {
      text = getString(R.string.terms_of_use);
    } else if (link.equalsIgnoreCase("http://legal-pages.example/PrivacyPolicy.php")) {
      text = getString(R.string.privacy_policy);
    } else {
      text = getString(R.string.cancel);
    }

    return text;
  }

  /**
   * These ids must match the names checked in onSkuDetailsLoaded and onPurchaseComplete.
   */
  private void querySkus() {
    List<String> skuList = new ArrayList<>();
    skuList.add("subscribe_week");
    skuList.add("subscribe_month");
    skuList.add("subscribe_year");

    billingHelper.querySkuDetails(skuList);
  }

  /**
   * Opens the URL as written rather than its displayed label, and returns null to satisfy the
   * Kotlin Unit callback.
   */
  private kotlin.Unit openLink(AutoLinkItem link) {
    startActivity(SubscriptionText.buildViewIntent(link.getOriginalText()));
    return null;
  }

  /**
   * Takes a View so it fits the snackbar action's click listener.
   */
  private void closeOnBack(View view) {
    finish();
  }

  private void purchaseWeekly() {
    // Does nothing until onSkuDetailsLoaded has stored the weekly details; the other two purchase
    // methods guard the same way.
    if (null != weeklySku) {
      billingHelper.launchPurchase(weeklySku, SubscriptionActivity.this);
    }
  }

  private void purchaseMonthly() {
    if (null != monthlySku) {
      billingHelper.launchPurchase(monthlySku, SubscriptionActivity.this);
    }
  }

  private void purchaseYearly() {
    if (null != yearlySku) {
      billingHelper.launchPurchase(yearlySku, SubscriptionActivity.this);
    }
  }

}
