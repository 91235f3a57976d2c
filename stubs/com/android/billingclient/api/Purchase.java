// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

import billing.BillingResponse;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A purchase: JSON with "productId", "purchaseToken" and "purchaseState" (1 purchased, 2 pending). */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** Test helper: a purchase of {@code sku} with {@code token} and {@code state} (1 purchased, 2 pending). */
    public static Purchase forTest(String sku, String token, int state) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("purchaseToken", token);
            o.put("purchaseState", state);
            return new Purchase(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test helper: a pending (state 2) purchase. */
    public static Purchase pendingForTest(String sku, String token) {
        return forTest(sku, token, 2);
    }

    /** Purchase state: 1 purchased, 2 pending, 0 unknown. */
    public int a() {
        int s = c.optInt("purchaseState", 1);
        return (s == 1 || s == 2) ? s : 0;
    }

    /** The SKUs of this purchase. */
    public ArrayList<String> b() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    @Override
    public String toString() {
        return "Purchase: " + c;
    }

    /** Result of a purchases query. */
    public static class a_2 {
        public final List<Purchase> a;
        public final BillingResponse b;

        public a_2(BillingResponse result, List<Purchase> list) {
            this.b = result;
            this.a = list;
        }
    }
}
