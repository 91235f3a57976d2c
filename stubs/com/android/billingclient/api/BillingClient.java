// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

public abstract class BillingClient {
    /** Ends the connection. */
    public abstract void a();
}
