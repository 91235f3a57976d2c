// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import java.util.concurrent.Callable;

/** Builds the buy-intent Bundle for one SKU (no extra params). */
public class BuyIntentCall implements Callable<Bundle> {
    private final BillingClientImpl client;
    private final SkuDetails sku;

    public BuyIntentCall(BillingClientImpl client, SkuDetails sku, String skuType, int apiVersionOrFlag) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return bundleFor(client, sku);
    }

    /** RESPONSE_CODE 0 with a BUY_INTENT for ProxyBillingActivity, or 4 (item unavailable) for an unknown SKU. */
    static Bundle bundleFor(BillingClientImpl client, SkuDetails sku) {
        Bundle b = new Bundle();
        if (sku == null || BillingClientImpl.storeProduct(sku.a()) == null) {
            b.putInt("RESPONSE_CODE", 4);
            b.putString("DEBUG_MESSAGE", "Item is not available for purchase.");
            return b;
        }
        // The buy intent points at the local ProxyBillingActivity, rather than at one returned by
        // the Google Play service as in the real library.
        Intent intent = new Intent(client.e, ProxyBillingActivity.class);
        b.putInt("RESPONSE_CODE", 0);
        b.putString("DEBUG_MESSAGE", "");
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(client.e, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }
}
