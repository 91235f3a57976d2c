// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

import android.os.Bundle;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import java.util.concurrent.Callable;

/** Builds the buy-intent Bundle for one SKU; the extra params are accepted and ignored. */
public class BuyIntentExtraParamsCall implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails sku;

    public BuyIntentExtraParamsCall(BillingClientImpl client, int apiVersion, SkuDetails sku, String skuType,
            FlowParams params, Bundle extraParams) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return BuyIntentCall.bundleFor(client, sku);
    }
}
