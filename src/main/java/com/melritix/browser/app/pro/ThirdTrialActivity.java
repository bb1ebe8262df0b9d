/*
 * Offers one yearly trial subscription through BillingManager, with this activity as its listener.
 * onCreate shows the progress overlay and requests details for the single trial id.
 * onSkuDetailsLoaded hides the overlay, keeps the details and fills the yearly, per-week and
 * higher old price, then builds the legal notice from the price text it just set. Both the trial
 * and pro buttons launch the same purchase, which waits for the details, and onPurchaseComplete
 * sets the user's flag, saves and closes. Back is disabled.
 */
package com.melritix.browser.app.pro;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ThirdTrialActivity extends AppCompatActivity implements BillingManager.BillingListener {

  @BindView(R.id.thirdTrialLayout) protected LinearLayout thirdTrialLayout;
  @BindView(R.id.tvPricePerWeek) protected AppCompatTextView tvPricePerWeek;
  @BindView(R.id.tvPrice) protected AppCompatTextView tvPrice;
  @BindView(R.id.tvOldPrice) protected AppCompatTextView tvOldPrice;
  @BindView(R.id.tvAutomaticPay) protected AutoLinkTextView tvAutomaticPay;
  @BindView(R.id.flProgressBar) protected FrameLayout flProgressBar;

  private BillingManager billingHelper;
  /**
   * Null until the trial id appears in onSkuDetailsLoaded; purchaseSku checks for this.
   */
  private SkuDetails yearlyTrialSku;
  private List<String> legalLinks;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_third_trial);

    // Binding must run after setContentView and before flProgressBar is used.
    ButterKnife.bind(this);

    flProgressBar.setVisibility(View.VISIBLE);

    billingHelper = new BillingManager(this,
        new SkuRepository(new SkuQueryClient(getApplicationContext(), new ResponseMapper<>())),
        new PurchaseRepository(getApplicationContext(), new PurchaseFlowClient(this, new ResponseMapper<>())));
    billingHelper.createDisposables();

    queryTrialSku();

    legalLinks = new ArrayList<>();
    legalLinks.add("Privacy Policy");
    legalLinks.add("Terms and Conditions");
    legalLinks.add("Cancel");
  }

  @Override
  protected void onDestroy() {
    // Here the user is saved only in onPurchaseComplete, not on destroy.
    billingHelper.disposeAll();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed on, whatever its request code.
    billingHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {

  }

  @Override
  public void onBillingReady() {

  }

  @Override
  public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
    // Hidden even if the trial id is absent, which leaves the price labels at their layout text.
    flProgressBar.setVisibility(View.GONE);

    for (SkuDetails sku : skuDetailsList) {
      String skuName = sku.getSku();

      if (skuName.equalsIgnoreCase("subscribe_year_trial")) {
        yearlyTrialSku = sku;
        float yearlyTrialPrice = sku.getPriceAmountMicros();
        // price comes in micros
        float finalPrice = (float) (yearlyTrialPrice * 1.0F / Math.pow(10, 6));
        // Currency is upper-cased here, so 29990000 micros prints as 29.99 USD plus the yearly
        // string.
        tvPrice.setText(String.format("%.2f %s %s", finalPrice,
            yearlyTrialSku.getPriceCurrencyCode().toUpperCase(), getResources().getString(R.string.yearly)));
        // The weekly share uses 52 weeks, so 52.00 a year gives 1.00.
        tvPricePerWeek.setText(String.format("%.2f %s %s", finalPrice * 1.0F / 52,
            yearlyTrialSku.getPriceCurrencyCode().toUpperCase(), App.getContext().getResources().getString(R.string.weekly)));
        // The old price treats the real one as 75 percent of it, so 30.00 becomes 40.00.
        String oldPrice = String.format("%.2f %s %s", finalPrice * 100.0F / 75,
            yearlyTrialSku.getPriceCurrencyCode().toUpperCase(), getResources().getString(R.string.yearly));
        tvOldPrice.setText(oldPrice);
      }
    }

    // Runs after the loop so the notice quotes tvPrice as just set. If the trial id was missing,
    // it quotes the layout's text instead.
    setupLegalText(tvAutomaticPay, tvPrice);
  }

  @Override
  public void onPurchaseComplete(String itemId) {
    // The user is saved and the screen closed even when the id does not match.
    if ("subscribe_year_trial".equalsIgnoreCase(itemId)) {
      App.getCurrentUser().setSuperTrialBuy(true);
    }
    App.getCurrentUser().save();
    finish();
  }

  @Override
  public void onPurchaseFailed(String itemId) {

  }

  @Override
  public void onBillingError(Throwable error) {
    // Every billing error shows the internet-error text, and the indefinite snackbar's back action
    // finishes the activity.
    final Snackbar snackbar = Snackbar.make(thirdTrialLayout, R.string.error_internet, Snackbar.LENGTH_INDEFINITE);
    snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
    snackbar.setAction(R.string.back, this::onBackClicked);
    snackbar.show();
  }

  @OnClick
  protected void onClick(View view) {
    switch (view.getId()) {
      case R.id.closeArea:
        finish();
        break;

      // Both buttons buy the same trial SKU.
      case R.id.getTrialButton:
      case R.id.getProButton:
        purchaseSku();
        break;
    }
  }

  /**
   * Same link setup as in SubscriptionActivity: labels come from linkLabel, links are underlined
   * in the text colour, and clicks open the original URL.
   */
  private void setupLegalText(AutoLinkTextView legalTextView, TextView priceText) {
    legalTextView.addAutoLinkMode(MODE_URL.INSTANCE);
    legalTextView.attachUrlProcessor(this::linkLabel);
    legalTextView.addSpan(MODE_URL.INSTANCE, new StyleSpan(Typeface.NORMAL), new UnderlineSpan());
    legalTextView.setUrlModeColor(legalTextView.getCurrentTextColor());
    // The notice is built from the price string, so it quotes the price the user sees.
    legalTextView.setText(SubscriptionText.getTrialNoticeWithTerms(priceText.getText().toString()));
    legalTextView.onAutoLinkClick(link -> {
      openLink(link);
      return null;
    });
  }

  private void queryTrialSku() {
    List<String> skuList = new ArrayList<>();
    skuList.add("subscribe_year_trial");
    billingHelper.querySkuDetails(skuList);
  }

  private String linkLabel(String link) {
    String text = "";

    // Matches the two legal addresses ignoring case; any other link gets the cancel label.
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
   * Opens the original URL rather than its label, and the null return satisfies the Kotlin Unit
   * callback.
   */
  private kotlin.Unit openLink(AutoLinkItem link) {
    startActivity(SubscriptionText.buildViewIntent(link.getOriginalText()));

    return null;
  }

  /**
   * Has a View parameter so it can serve as the snackbar action's listener.
   */
  private void onBackClicked(View view) {
    finish();
  }

  private void purchaseSku() {
    // Does nothing until the trial details have loaded.
    if (null != yearlyTrialSku) {
      billingHelper.launchPurchase(yearlyTrialSku, ThirdTrialActivity.this);
    }
  }

}
