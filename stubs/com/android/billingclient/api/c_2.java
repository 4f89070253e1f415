// Stand-in for Play Billing's BillingClient (shrunk name c_2): billing is not rebuilt. It sells the
// catalogue below and answers every purchase flow unpaid (code 1, user cancelled), unless a test's
// own call to setNextPurchaseState makes the next flow paid (1) or pending (2).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class c_2 {
    /** Id, title, price text, price in micros, currency. */
    private static final SkuDetails[] CATALOGUE = {
            new SkuDetails("gem_100", "100 Gems", "$0.99", 990000, "USD"),
            new SkuDetails("gem_550", "550 Gems", "$4.99", 4990000, "USD"),
    };

    private static int nextPurchaseState;

    private final l listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    private c_2(l listener) {
        this.listener = listener;
    }

    public static a e(Context context) {
        return new a();
    }

    public static void setNextPurchaseState(int state) {
        nextPurchaseState = state;
    }

    public static class a {
        private l listener;

        /** Pending purchases are always enabled here. */
        public void b() {
        }

        public void c(l listener) {
            this.listener = listener;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }

    public boolean c() {
        return ready;
    }

    /** Connects on the main looper, as the billing service answers later. */
    public void h(e_2 stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new g_2(0, ""));
        });
    }

    public void g(m params, n detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (params.skus.contains(details.e())) {
                found.add(details);
            }
        }
        detailsListener.onSkuDetailsResponse(new g_2(0, ""), found);
    }

    /**
     * Returns nothing and calls the listener at once, with no purchase screen, whereas Play
     * Billing's launchBillingFlow returns a BillingResult and reports the purchase later.
     */
    public void d(Activity activity, f_2 params) {
        int state = nextPurchaseState;
        nextPurchaseState = 0;
        if (state == 0) {
            listener.onPurchasesUpdated(new g_2(1, "User canceled"), null);
            return;
        }
        Purchase purchase = new Purchase(params.skuDetails.e(), UUID.randomUUID().toString(), state);
        purchases.add(purchase);
        listener.onPurchasesUpdated(new g_2(0, ""), Collections.singletonList(purchase));
    }

    public void a(com.android.billingclient.api.a params, b_2 ackListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        ackListener.onAcknowledgePurchaseResponse(result(purchase));
    }

    /**
     * Ignores the product type and answers at once with every purchase not yet consumed; Play
     * Billing answers asynchronously with purchases of the given type.
     */
    public void f(String type, k purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(new g_2(0, ""), new ArrayList<>(purchases));
    }

    public void b(h params, i consumeListener) {
        Purchase purchase = find(params.purchaseToken);
        purchases.remove(purchase);
        consumeListener.onConsumeResponse(result(purchase), params.purchaseToken);
    }

    private Purchase find(String token) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static g_2 result(Purchase purchase) {
        return purchase != null ? new g_2(0, "") : new g_2(8, "Item not owned");
    }
}
