package com.melritix.browser.app.purchase;

import android.content.Intent;

import c.d.a.a.b_2;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;

import java.util.List;

public class BillingManager {
    private final BillingListener listener;

    private final b_2 billingClient;
    private final c.d.a.c.b_2 purchaseClient;

    private e.a.t.a_2 disposables;

    public BillingManager(final BillingListener listener,
                          final b_2 billingClient,
                          final c.d.a.c.b_2 purchaseClient) {
        this.listener = listener;
        this.billingClient = billingClient;
        this.purchaseClient = purchaseClient;
    }

    public void launchPurchase(final SkuDetails details, final androidx.fragment.app.d_2 fragment) {
        disposables.c(purchaseClient.d(
                new c.d.a.c.a_2(
                        details.d(),
                        details.c(),
                        433,
                        String.valueOf(System.currentTimeMillis())
                ),
                new c.d.a.c.c.a_2(fragment)
        )
                .g(e.a.y.a_2.a())
                .d(e.a.s.b.a_2.a())
                .e(listener::onFlowFinished, listener::onBillingError)
        );
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 433) {
            if (resultCode == 0) {
                listener.onPurchaseFailed("data");
                return;
            }

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            final SkuDetails skuDetails;
            try {
                skuDetails = new SkuDetails(purchaseData);
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onPurchaseFailed("data");
                return;
            }

            listener.onPurchaseComplete(skuDetails.c());
            listener.onPurchaseComplete("data");
        }
    }

    public void querySkuDetails(List<String> arrayList) {
        f_2.a_2 paramsBuilder = f_2.c();
        paramsBuilder.b(arrayList);
        paramsBuilder.c("subs");
        disposables.c(billingClient.b(paramsBuilder.a())
                .g(e.a.y.a_2.a())
                .d(e.a.s.b.a_2.a())
                .e(listener::onSkuDetailsLoaded, listener::onBillingError)
        );
    }

    public void createDisposables() {
        disposables = new e.a.t.a_2();
    }

    public void disposeAll() {
        disposables.e();
    }


    public interface BillingListener {
        void onPurchaseFailed(String error);
        void onPurchaseComplete(String response);
        void onSkuDetailsLoaded(List<SkuDetails> response);
        void onFlowFinished();
        void onBillingError(Throwable throwable);
    }
}
