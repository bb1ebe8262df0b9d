// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves. There is no Play Store here, so the flow answers UNPAID: it ends without a
// purchase (onActivityResult(requestCode, RESULT_CANCELED, ...)). Only test code may make it answer
// paid, through answerPaidForTests; no production code sets it.
package billing.support.core.client;

import android.app.Activity;
import android.content.Intent;

import billing.support.core.purchase.PurchaseRequest;
import billing.support.core.purchase.launcher.ActivityLauncher;

import com.android.billingclient.api.BillingClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFlowClient {

    /**
     * Test hook, for test code only: when true, a flow for a product of the price table ends with
     * that product bought (RESULT_OK, INAPP_PURCHASE_DATA = its details plus the purchase fields).
     * False by default: every flow ends without a purchase.
     */
    public static volatile boolean answerPaidForTests = false;

    private final ResponseMapper<PurchaseRequest> mapper;

    /** The activity is the one a Play BillingClient would be built on; the launcher carries it. */
    public PurchaseFlowClient(Activity activity, ResponseMapper<PurchaseRequest> mapper) {
        this.mapper = mapper;
    }

    /** Launches the flow; an unknown product cannot be launched and is an error. */
    public void launchFlow(PurchaseRequest request, ActivityLauncher launcher) throws JSONException {
        JSONObject purchase = SkuQueryClient.detailsJson(request.getSku());
        mapper.map(purchase == null ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
                : BillingClient.BillingResponseCode.OK, request);
        Intent data = new Intent();
        if (!answerPaidForTests) {
            data.putExtra("RESPONSE_CODE", BillingClient.BillingResponseCode.USER_CANCELED);
            launcher.deliverResult(request.getRequestCode(), Activity.RESULT_CANCELED, data);
            return;
        }
        long now = System.currentTimeMillis();
        purchase.put("orderId", "GPA.0000-0000-0000-" + now)
                .put("purchaseTime", now)
                .put("purchaseState", 0)
                .put("developerPayload", request.getDeveloperPayload())
                .put("purchaseToken", "token-" + now);
        data.putExtra("RESPONSE_CODE", BillingClient.BillingResponseCode.OK);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        data.putExtra("INAPP_DATA_SIGNATURE", "");
        launcher.deliverResult(request.getRequestCode(), Activity.RESULT_OK, data);
    }
}
