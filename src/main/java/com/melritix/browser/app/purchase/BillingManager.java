/*
 * Runs two billing requests through RxJava, a product details query and a purchase flow, executing
 * them on the io scheduler and delivering results or errors to one BillingListener on the main
 * thread. createDisposables must be called before either request or disposeAll, since it creates
 * the CompositeDisposable that holds the subscriptions, and it then signals onBillingReady. The
 * purchase flow uses request code 433; the host activity forwards its results to onActivityResult,
 * which parses the returned purchase data and reports the purchased product id or a failure.
 */
package com.melritix.browser.app.purchase;

import android.content.Intent;

import billing.support.core.purchase.PurchaseRepository;
import billing.support.core.purchase.PurchaseRequest;
import billing.support.core.purchase.launcher.ActivityLauncher;
import billing.support.core.sku.SkuRepository;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BillingManager {
    private final BillingListener listener;

    private final SkuRepository billingClient;
    private final PurchaseRepository purchaseClient;

    private CompositeDisposable disposables;

    public BillingManager(final BillingListener listener,
                          final SkuRepository billingClient,
                          final PurchaseRepository purchaseClient) {
        this.listener = listener;
        this.billingClient = billingClient;
        this.purchaseClient = purchaseClient;
    }

    /**
     * The request carries the product's type and id, the code 433 that onActivityResult matches,
     * and the current time in milliseconds as a string.
     */
    public void launchPurchase(final SkuDetails details, final androidx.fragment.app.FragmentActivity fragment) {
        disposables.add(purchaseClient.launchPurchase(
                new PurchaseRequest(
                        details.getType(),
                        details.getSku(),
                        433,
                        String.valueOf(System.currentTimeMillis())
                ),
                new ActivityLauncher(fragment)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onFlowFinished, listener::onBillingError)
        );
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 433) {
            // A result code of 0, the value of Activity.RESULT_CANCELED, is reported as a failure
            // without reading the intent.
            if (resultCode == 0) {
                listener.onPurchaseFailed("data");
                return;
            }

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            final SkuDetails skuDetails;
            // Any error the SkuDetails constructor throws while parsing the purchase data becomes
            // onPurchaseFailed rather than an exception for the caller.
            try {
                skuDetails = new SkuDetails(purchaseData);
            } catch (Exception ex) {
                ex.printStackTrace();
                listener.onPurchaseFailed("data");
                return;
            }

            listener.onPurchaseComplete(skuDetails.getSku());
        }
    }

    public void querySkuDetails(List<String> arrayList) {
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(arrayList);
        // Details are requested only for subscription products.
        paramsBuilder.setType("subs");
        disposables.add(billingClient.getSkuDetails(paramsBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSkuDetailsLoaded, listener::onBillingError)
        );
    }

    public void createDisposables() {
        disposables = new CompositeDisposable();
        listener.onBillingReady();
    }

    /**
     * After disposal a CompositeDisposable disposes anything added to it at once, so
     * createDisposables must run again before new requests.
     */
    public void disposeAll() {
        disposables.dispose();
    }


    public interface BillingListener {
        void onPurchaseFailed(String error);
        void onPurchaseComplete(String response);
        void onSkuDetailsLoaded(List<SkuDetails> response);
        default void onFlowFinished() {}
        void onBillingError(Throwable throwable);
        default void onBillingReady() {}
    }
}
