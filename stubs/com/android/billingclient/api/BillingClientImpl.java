// Stand-in for the Play Billing library (not the real library): a small fake written for this project.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import billing.BillingResponse;
import billing.BillingResponses;
import billing.BillingStateListener;
import billing.PurchasesListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fake billing client. The store sells 7 "inapp" products and, unless a test adds one with
 * {@link #addOwnedPurchaseForTest}, owns nothing (UNPAID). Queries run on one worker thread;
 * listener callbacks are posted to the main thread.
 */
public class BillingClientImpl extends BillingClient {
    /** Library version. */
    public String b = "3.0.3";
    /** Main-looper handler. */
    public Handler c = new Handler(Looper.getMainLooper());
    public Context e;
    /** Feature flags: subscriptions, extra params, vr, offer tokens, (unused), multi-item, pending purchases. */
    public boolean h = true;
    public boolean j = true;
    public boolean k = false;
    public boolean m = false;
    public boolean n = false;
    public boolean o = false;
    public boolean p;

    /** Most recent client; ProxyBillingActivity answers it. */
    static volatile BillingClientImpl current;

    private final PurchasesListener listener;
    private volatile boolean ready;
    private ExecutorService worker;

    public BillingClientImpl(String unused, boolean enablePendingPurchases, Context context, PurchasesListener listener) {
        Context app = context == null ? null : context.getApplicationContext();
        this.e = app != null ? app : context;
        this.p = enablePendingPurchases;
        this.listener = listener;
        this.worker = newWorker();
        current = this;
    }

    private static ExecutorService newWorker() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "BillingStub-worker");
            t.setDaemon(true);
            return t;
        });
    }

    /** True when connected. */
    public boolean b() {
        return ready;
    }

    /** The main-looper handler. */
    public Handler d() {
        return c;
    }

    /** Posts listener.onPurchasesUpdated(result, null) on the main thread. */
    public void e(BillingResponse result) {
        c.post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(result, null);
            }
        });
    }

    /** Result to give when no query could be scheduled. */
    public BillingResponse f() {
        return ready ? BillingResponses.INTERNAL_ERROR : BillingResponses.SERVICE_DISCONNECTED;
    }

    /**
     * Runs callable on the worker thread. If it is not done within timeoutMs, it is cancelled and
     * onTimeout (if non-null) runs on handler. Returns null if it could not be scheduled.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Future g(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        final Handler h2 = handler != null ? handler : c;
        final Runnable[] timeout = new Runnable[1];
        final FutureTask task = new FutureTask(callable) {
            @Override
            protected void done() {
                Runnable t = timeout[0];
                if (t != null) {
                    h2.removeCallbacks(t);
                }
            }
        };
        timeout[0] = () -> {
            if (!task.isDone()) {
                task.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        };
        ExecutorService w;
        synchronized (this) {
            w = worker;
        }
        if (w == null || w.isShutdown()) {
            return null;
        }
        h2.postDelayed(timeout[0], timeoutMs);
        try {
            w.execute(task);
        } catch (RejectedExecutionException ex) {
            h2.removeCallbacks(timeout[0]);
            return null;
        }
        return task;
    }

    /** Connects: marks ready and posts l.onSetupFinished(OK) on the main thread. */
    public void startConnection(BillingStateListener l) {
        synchronized (this) {
            if (worker == null || worker.isShutdown()) {
                worker = newWorker();
            }
        }
        // Ready turns true with no service bind, and setup always reports OK; the real client
        // binds to the Google Play service and can report a failed setup.
        ready = true;
        current = this;
        c.post(() -> {
            if (l != null) {
                l.onSetupFinished(BillingResponses.OK);
            }
        });
    }

    /** Ends the connection: not ready, worker shut down. */
    @Override
    public void a() {
        ready = false;
        synchronized (this) {
            if (worker != null) {
                worker.shutdownNow();
            }
        }
        if (current == this) {
            current = null;
        }
    }

    // ---- The fake store (static, shared by all clients) ----

    private static final String[][] PRODUCTS = {
        {"p00112_010usd", "1"}, {"p00161_020usd", "2"}, {"p00251_030usd", "3"}, {"p00445_040usd", "4"},
        {"p01001_100usd", "10"}, {"p02778_280usd", "28"}, {"p04001_400usd", "40"},
    };

    private static final List<Purchase> OWNED = new ArrayList<>();

    /** The store's "inapp" product with that id, or null when unknown. */
    public static SkuDetails storeProduct(String sku) {
        // Products come from the fixed table above, not from Google Play as with the real client;
        // prices are whole dollars, so 28 becomes $28.00 and 28000000 micros.
        for (String[] p : PRODUCTS) {
            if (p[0].equals(sku)) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("productId", p[0]);
                    o.put("type", "inapp");
                    o.put("price", "$" + p[1] + ".00");
                    o.put("price_amount_micros", Long.parseLong(p[1]) * 1000000L);
                    o.put("price_currency_code", "USD");
                    o.put("title", "Terrain model " + p[0]);
                    o.put("description", "Terrain model download");
                    return new SkuDetails(o.toString());
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return null;
    }

    /** Copy of the owned purchases of that type (only "inapp" has any). */
    public static List<Purchase> ownedPurchases(String skuType) {
        synchronized (OWNED) {
            return "inapp".equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<>();
        }
    }

    /** Removes the owned purchase with that token; false when no such purchase is owned. */
    public static boolean consumeOwnedPurchase(String purchaseToken) {
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (OWNED.get(i).c.optString("purchaseToken").equals(purchaseToken)) {
                    OWNED.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    /** Test only: adds an owned (state 1) purchase of sku with that token. */
    public static void addOwnedPurchaseForTest(String sku, String purchaseToken) {
        synchronized (OWNED) {
            OWNED.add(Purchase.forTest(sku, purchaseToken, 1));
        }
    }

    /** Test only: removes all owned purchases. */
    public static void clearStoreForTest() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }
}
