// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package l0;

import billing.BillingResponses;
import billing.SkuDetailsResponseListener;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** SKU details query: posts listener.a(OK, products found) on the main thread. */
public class p_2 implements Callable<Void> {
    private final BillingClientImpl client;
    private final String skuType;
    private final ArrayList<?> skuParams;
    private final SkuDetailsResponseListener listener;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public p_2(BillingClientImpl client, String skuType, ArrayList skuParams, SkuDetailsResponseListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skuParams = skuParams == null ? new ArrayList<>() : new ArrayList<>(skuParams);
        this.listener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> found = new ArrayList<>();
        for (Object o : skuParams) {
            String id = (o instanceof m_2) ? ((m_2) o).a : String.valueOf(o);
            SkuDetails d = BillingClientImpl.storeProduct(id);
            if (d != null && d.b().equals(skuType)) {
                found.add(d);
            }
        }
        client.c.post(() -> listener.a(BillingResponses.OK, found));
        return null;
    }
}
