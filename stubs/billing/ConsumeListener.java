// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

public interface ConsumeListener {
    void onConsumed(BillingResponse result, String purchaseToken);
}
