// Stand-in for Play Billing's SkuDetailsParams (shrunk name m; billing is not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public class m {
    final List<String> skus;

    private m(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus;

        public void b(List<String> skus) {
            this.skus = skus;
        }

        /** The product type; the stand-in sells only "inapp" products. */
        public void c(String type) {
        }

        public m a() {
            return new m(skus);
        }
    }
}
