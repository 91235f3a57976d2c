// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import billing.BillingResponse;

/** Purchase screen: always answers "user cancelled" (code 1) to the current client and finishes. */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No purchase screen appears, unlike the real activity, which starts Google Play's buy
        // intent.
        BillingClientImpl client = BillingClientImpl.current;
        if (client != null) {
            client.e(new BillingResponse(1, "User cancelled."));
        }
        finish();
    }
}
