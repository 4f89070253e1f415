// Stand-in for Play Billing's AcknowledgePurchaseParams (shrunk name a; billing is not rebuilt).
package com.android.billingclient.api;

public class a {
    final String purchaseToken;

    private a(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private String purchaseToken;

        public void b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public a a() {
            return new a(purchaseToken);
        }
    }
}
