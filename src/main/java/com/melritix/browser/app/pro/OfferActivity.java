/*
 * Shows a discount screen for the offer subscription, following the same flow as the trial screen
 * but for a different SKU and layout. onCreate shows the progress overlay, builds a BillingManager
 * that reports back to this activity, and queries the offer SKU. onSkuDetailsLoaded keeps the
 * matching SkuDetails, writes the yearly, weekly and struck-through prices, and sets up the
 * auto-pay notice without the terms variant. A single buy button launches the purchase, and
 * onPurchaseComplete flags the offer on the current user, saves the user and closes. Back is
 * ignored, so the close area, the error snackbar's action and a completed purchase end the screen.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import billing.support.core.client.PurchaseFlowClient;
import billing.support.core.client.ResponseMapper;
import billing.support.core.client.SkuQueryClient;
import billing.support.core.purchase.PurchaseRepository;
import billing.support.core.sku.SkuRepository;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.purchase.BillingManager;
import com.melritix.browser.app.billing.SubscriptionText;

import io.github.armcha.autolink.AutoLinkTextView;
import io.github.armcha.autolink.MODE_URL;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends AppCompatActivity implements
        BillingManager.BillingListener {

    @BindView(R.id.offerLayout)
    protected LinearLayout offerLayout;
    @BindView(R.id.tvOldPrice)
    protected AppCompatTextView tvOldPrice;
    @BindView(R.id.tvPrice)
    protected AppCompatTextView tvPrice;
    @BindView(R.id.tvPricePerWeek)
    protected AppCompatTextView tvPricePerWeek;
    @BindView(R.id.tvAutomaticPay)
    protected AutoLinkTextView tvAutomaticPay;
    @BindView(R.id.flProgressBar)
    protected FrameLayout flProgressBar;

    /**
     * Lives from onCreate to onDestroy; it runs the SKU query and the purchase flow and reports
     * through the BillingListener methods below.
     */
    private BillingManager billingPresenter;
    /**
     * Set only when the offer SKU arrives; until then buySelectedSku does nothing.
     */
    private SkuDetails selectedSku;

    @OnClick
    protected void onClick(View view) {
        // Only one buy button exists here; the close area finishes without buying, and unknown ids
        // are ignored.
        switch (view.getId()) {
            case R.id.getProButton:
                buySelectedSku();
                break;
            case R.id.closeArea:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        ButterKnife.bind(this);
        // Stays visible until the SKU list arrives; a billing error does not hide it.
        flProgressBar.setVisibility(View.VISIBLE);
        billingPresenter = new BillingManager(
                this,
                new SkuRepository(new SkuQueryClient(this.getApplicationContext(), new ResponseMapper<>())),
                new PurchaseRepository(this.getApplicationContext(), new PurchaseFlowClient(this, new ResponseMapper<>()))
                );
        // Set up before the SKU query, and paired with disposeAll in onDestroy.
        billingPresenter.createDisposables();
        requestOfferSku();
    }

    @Override
    protected void onDestroy() {
        // Releases the billing subscriptions before the activity is torn down.
        billingPresenter.disposeAll();
        super.onDestroy();
    }

    @Override
    public void onBillingError(Throwable billingError) {
        // The message stays until the user presses the action, which finishes the screen; the
        // Throwable is not shown.
        Snackbar snackbar = Snackbar.make(offerLayout, getString(R.string.error_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.setAction(R.string.back, this::closeScreen);
        snackbar.show();
    }

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
        // The overlay is hidden even if the offer SKU is absent, in which case selectedSku stays
        // null and the layout's own price text remains.
        flProgressBar.setVisibility(View.GONE);
        for (SkuDetails skuDetails : skuDetailsList) {
            boolean isOffer = skuDetails.getSku().equalsIgnoreCase("subscribe_offer");
            if (isOffer) {
                selectedSku = skuDetails;
                // Micros to currency: 59990000 micros gives 59.99.
                float priceYear = (float) ((skuDetails.getPriceAmountMicros() * 1f) / Math.pow(10, 6));
                tvPrice.setText(String.format("%.2f %s %s", priceYear, selectedSku.getPriceCurrencyCode().toUpperCase(),
                        getResources().getString(R.string.yearly)));
                // Yearly price spread over 52 weeks: 59.99 / 52 is about 1.1537, shown as 1.15
                // with the default locale's decimal separator.
                tvPricePerWeek.setText(String.format("%.2f %s %s", priceYear / 52, selectedSku.getPriceCurrencyCode().toUpperCase(),
                        App.getContext().getResources().getString(R.string.weekly)));
                // The old price is derived so that the real price is half of it, not taken from
                // billing: 59.99 * 100 / 50 = 119.98.
                String oldPrice = String.format("%.2f %s %s", priceYear * 100 / 50, selectedSku.getPriceCurrencyCode().toUpperCase(),
                        getResources().getString(R.string.yearly));
                tvOldPrice.setText(oldPrice);
            }
        }
        // Runs after the loop, so the strike-through is applied even when no SKU matched.
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        setupAutoLinkText(tvAutomaticPay, tvPrice);
    }

    private void buySelectedSku() {
        // Taps before the details arrive, or after a failed query, do nothing.
        if (selectedSku != null) {
            billingPresenter.launchPurchase(selectedSku, this);
        }
    }

    /**
     * Unlike the trial screens, the notice comes from getTrialNotice, built from the yearly price
     * text. Modes, processor, spans and color are set before setText, and link taps go to
     * openLink.
     */
    private void setupAutoLinkText(AutoLinkTextView autoLinkTextView, TextView priceView) {
        autoLinkTextView.addAutoLinkMode(
                MODE_URL.INSTANCE
        );
        autoLinkTextView.attachUrlProcessor(this::getLinkLabel);
        autoLinkTextView.addSpan(
                MODE_URL.INSTANCE,
                new StyleSpan(Typeface.NORMAL),
                new UnderlineSpan()
        );
        // The link color equals the body color, so the underline is what marks the links.
        autoLinkTextView.setUrlModeColor(autoLinkTextView.getCurrentTextColor());
        autoLinkTextView.setText(SubscriptionText.getTrialNotice(priceView.getText().toString()));
        autoLinkTextView.onAutoLinkClick(this::openLink);
    }

    /**
     * Case-insensitive match of the found URL to the label shown in its place: terms, then
     * privacy, and the cancel label for every other URL.
     */
    private String getLinkLabel(String url) {
        if (url.equalsIgnoreCase("http://legal-pages.example/terms.php")) {
            return getString(R.string.terms_of_use);
        } else if (url.equalsIgnoreCase("http://legal-pages.example/PrivacyPolicy.php")) {
            return getString(R.string.privacy_policy);
        } else return getString(R.string.cancel);
    }

    private kotlin.Unit openLink(io.github.armcha.autolink.AutoLinkItem autoLinkItem) {
        // The original URL text, not the shown label, is what gets opened.
        startActivity(SubscriptionText.buildViewIntent(autoLinkItem.getOriginalText()));
        return null;
    }

    private void requestOfferSku() {
        // Asks only for the offer SKU that onSkuDetailsLoaded and onPurchaseComplete compare
        // against.
        List<String> skuList = new ArrayList<>();
        skuList.add("subscribe_offer");
        billingPresenter.querySkuDetails(skuList);
    }

    /**
     * The View parameter fits the snackbar action listener and is unused.
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * A failed purchase leaves the screen open with no message.
     */
    @Override
    public void onPurchaseFailed(String message) {

    }

    @Override
    public void onPurchaseComplete(String sku) {
        // This is true for the exact id only. The user
        // is saved either way.
        boolean isOfferBought = "subscribe_offer".equals(sku);
        if (isOfferBought) {
            App.getCurrentUser().setOfferBuy(true);
        }
        App.getCurrentUser().save();
        // The screen closes whichever SKU was reported.
        finish();
    }

    @Override
    public void onFlowFinished() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the billing manager after the superclass.
        billingPresenter.onActivityResult(requestCode, resultCode, data);
    }
}
