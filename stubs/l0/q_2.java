// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

import billing.BillingResponses;
import billing.ConsumeListener;

/** Timeout of a consume: listener.onConsumed(TIMED_OUT, token). */
public class q_2 implements Runnable {
    private final ConsumeListener listener;
    private final d_2 params;

    public q_2(ConsumeListener listener, d_2 params, int unused) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        listener.onConsumed(BillingResponses.TIMED_OUT, params.a);
    }
}
