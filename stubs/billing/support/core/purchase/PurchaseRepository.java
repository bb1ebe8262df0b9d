// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves: the reactive face of the purchase flow.
package billing.support.core.purchase;

import android.content.Context;

import billing.support.core.client.PurchaseFlowClient;
import billing.support.core.purchase.launcher.ActivityLauncher;

import io.reactivex.Completable;

public class PurchaseRepository {

    private final PurchaseFlowClient client;

    /** The context is what a Play BillingClient would be built with; the stand-in needs none. */
    public PurchaseRepository(Context context, PurchaseFlowClient client) {
        this.client = client;
    }

    /**
     * Completes once the flow is launched; its result reaches the launcher's activity later, through
     * onActivityResult with the request's code. Errors when the flow cannot be launched.
     */
    public Completable launchPurchase(PurchaseRequest request, ActivityLauncher launcher) {
        return Completable.fromAction(() -> client.launchFlow(request, launcher));
    }
}
