// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package billing;

/** Shared results; only responseCode matters to the app. */
public final class BillingResponses {
    private BillingResponses() {
    }

    public static final BillingResponse OK = new BillingResponse(0, "");
    public static final BillingResponse SERVICE_DISCONNECTED = new BillingResponse(-1, "Service disconnected.");
    public static final BillingResponse SUBSCRIPTIONS_UNSUPPORTED = new BillingResponse(-2, "Subscriptions not supported.");
    public static final BillingResponse EXTRA_PARAMS_UNSUPPORTED = new BillingResponse(-2, "Extra params not supported.");
    public static final BillingResponse MULTI_ITEM_UNSUPPORTED = new BillingResponse(-2, "Multi-item purchases not supported.");
    public static final BillingResponse OFFER_TOKEN_UNSUPPORTED = new BillingResponse(-2, "Offer tokens not supported.");
    public static final BillingResponse TIMED_OUT = new BillingResponse(-3, "Timed out.");
    public static final BillingResponse INVALID_SKU_TYPE = new BillingResponse(5, "Invalid SKU type.");
    public static final BillingResponse INTERNAL_ERROR = new BillingResponse(6, "Internal error.");
}
