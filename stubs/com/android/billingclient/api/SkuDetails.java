// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Product details parsed from JSON ("productId", "type", "price", ...). */
public class SkuDetails {
    /** The JSON text. */
    public final String a;
    /** The parsed JSON. */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }

    /** SKU id. */
    public String a() {
        return b.optString("productId");
    }

    /** SKU type, "inapp". */
    public String b() {
        return b.optString("type");
    }

    /** Package name; always "" in this stand-in. */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
