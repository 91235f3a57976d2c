// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

import billing.BillingResponse;
import billing.BillingResponses;
import billing.ConsumeListener;
import com.android.billingclient.api.BillingClientImpl;
import java.util.concurrent.Callable;

/** Consume: removes the owned purchase with the token and posts onConsumed on the main thread (8 when not owned). */
public class o_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final String token;
    private final ConsumeListener listener;

    public o_2(BillingClientImpl client, d_2 params, ConsumeListener listener, int unused) {
        this.client = client;
        this.token = params.a;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final BillingResponse result = BillingClientImpl.consumeOwnedPurchase(token)
                ? BillingResponses.OK
                : new BillingResponse(8, "Item not owned.");
        client.c.post(() -> listener.onConsumed(result, token));
        return null;
    }
}
