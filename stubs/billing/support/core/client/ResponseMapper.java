// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing
// with IAB-v3-style results), which no registry serves: maps a billing response code to the result
// it carries, or to an error.
package billing.support.core.client;

import com.android.billingclient.api.BillingClient;

public class ResponseMapper<T> {

    /** Returns the value for BillingResponseCode.OK; any other code becomes an error. */
    public T map(int responseCode, T value) {
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            throw new IllegalStateException("Billing response code " + responseCode);
        }
        return value;
    }
}
