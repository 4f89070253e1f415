// Stand-in for Play Billing's ConsumeParams (shrunk name h; billing is not rebuilt).
package com.android.billingclient.api;

public class h {
    final String purchaseToken;

    private h(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public void b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public h a() {
            return new h(purchaseToken);
        }
    }
}
