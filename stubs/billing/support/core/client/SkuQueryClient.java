// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves. There is no Play Store here: the product details come from a small price
// table this class holds. An id missing from the table (or a type other than "subs") is an error.
package billing.support.core.client;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuQueryClient {

    /** productId -> {price in micros, subscription period, free trial period or null}; all in USD. */
    private static final Map<String, Object[]> PRICE_TABLE = new LinkedHashMap<>();

    static {
        PRICE_TABLE.put("subscribe_week", new Object[]{4_990_000L, "P1W", null});
        PRICE_TABLE.put("subscribe_month", new Object[]{19_990_000L, "P1M", null});
        PRICE_TABLE.put("subscribe_year", new Object[]{49_990_000L, "P1Y", null});
        PRICE_TABLE.put("subscribe_year_trial", new Object[]{29_990_000L, "P1Y", "P3D"});
        PRICE_TABLE.put("subscribe_offer", new Object[]{29_990_000L, "P1Y", null});
    }

    private final ResponseMapper<List<SkuDetails>> mapper;

    /** The context is what a Play BillingClient would be built with; the price table needs none. */
    public SkuQueryClient(Context context, ResponseMapper<List<SkuDetails>> mapper) {
        this.mapper = mapper;
    }

    /** The details of every requested id, in the requested order. */
    public List<SkuDetails> querySkuDetails(SkuDetailsParams params) throws JSONException {
        List<SkuDetails> result = new ArrayList<>();
        int responseCode = BillingClient.BillingResponseCode.OK;
        for (String sku : params.getSkusList()) {
            JSONObject json = detailsJson(sku);
            if (json == null || !BillingClient.SkuType.SUBS.equals(params.getSkuType())) {
                responseCode = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
                break;
            }
            result.add(new SkuDetails(json.toString()));
        }
        return mapper.map(responseCode, result);
    }

    /** The Play-format details of a product of the table, or null for an unknown id. */
    static JSONObject detailsJson(String sku) throws JSONException {
        Object[] row = PRICE_TABLE.get(sku);
        if (row == null) {
            return null;
        }
        long micros = (Long) row[0];
        JSONObject json = new JSONObject()
                .put("productId", sku)
                .put("type", BillingClient.SkuType.SUBS)
                .put("title", sku)
                .put("description", sku)
                .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000d))
                .put("price_amount_micros", micros)
                .put("price_currency_code", "USD")
                .put("subscriptionPeriod", row[1]);
        if (row[2] != null) {
            json.put("freeTrialPeriod", row[2]);
        }
        return json;
    }
}
