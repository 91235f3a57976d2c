/*
 * Callback for a SKU details query: when the response code is 0 and a list came back, the list
 * replaces activity.skuDetails; any other result leaves the stored details untouched.
 */
package helpers;

import com.android.billingclient.api.SkuDetails;
import com.melvoRio.MapsActivity;

import java.util.List;

import billing.BillingResponse;
import billing.SkuDetailsResponseListener;

/**
 * Keeps the loaded SKU details on the activity for the later purchase.
 */
public class SkuDetailsListener implements SkuDetailsResponseListener {
    private final MapsActivity activity;

    public SkuDetailsListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BillingResponse result, List<SkuDetails> details) {
        if (result.responseCode == 0 && details != null) {
            activity.skuDetails = details;
        }
    }
}
