// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves: the reactive face of the product query.
package billing.support.core.sku;

import billing.support.core.client.SkuQueryClient;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.reactivex.Single;

import java.util.List;

public class SkuRepository {

    private final SkuQueryClient client;

    public SkuRepository(SkuQueryClient client) {
        this.client = client;
    }

    /** Emits the details of the listed products, or an error when one is unknown. */
    public Single<List<SkuDetails>> getSkuDetails(SkuDetailsParams params) {
        return Single.fromCallable(() -> client.querySkuDetails(params));
    }
}
