// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves: what to buy, and under which request code the result comes back.
package billing.support.core.purchase;

public class PurchaseRequest {

    private final String skuType;
    private final String sku;
    private final int requestCode;
    private final String developerPayload;

    public PurchaseRequest(String skuType, String sku, int requestCode, String developerPayload) {
        this.skuType = skuType;
        this.sku = sku;
        this.requestCode = requestCode;
        this.developerPayload = developerPayload;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getSku() {
        return sku;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
