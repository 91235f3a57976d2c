// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

import com.android.billingclient.api.SkuDetails;

/** Purchase flow parameters filled in by the app. */
public class FlowParams {
    public boolean hasSkuPackageName;
    public String accountId;
    public String obfuscatedProfileId;
    public String oldSkuPurchaseToken;
    public int prorationMode;
    public java.util.ArrayList<SkuDetails> skuDetailsList;
    public boolean isVr;

    public FlowParams() {
    }
}
