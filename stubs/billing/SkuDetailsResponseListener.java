// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

public interface SkuDetailsResponseListener {
    void a(BillingResponse result, java.util.List<com.android.billingclient.api.SkuDetails> details);
}
