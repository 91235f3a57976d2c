// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

import billing.BillingResponses;
import billing.SkuDetailsResponseListener;

/** Timeout of a SKU details query: listener.a(TIMED_OUT, null). */
public class i_2 implements Runnable {
    private final SkuDetailsResponseListener listener;

    public i_2(SkuDetailsResponseListener listener, int unused) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(BillingResponses.TIMED_OUT, null);
    }
}
