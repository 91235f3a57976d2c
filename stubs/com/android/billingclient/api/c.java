// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

import billing.BillingResponses;
import java.util.concurrent.Callable;

/** Query of the owned purchases of one SKU type; answers OK with the (possibly empty) list. */
public class c implements Callable<Purchase.a_2> {
    private final String skuType;

    public c(BillingClientImpl client, String skuType) {
        this.skuType = skuType;
    }

    @Override
    public Purchase.a_2 call() {
        return new Purchase.a_2(BillingResponses.OK, BillingClientImpl.ownedPurchases(skuType));
    }
}
