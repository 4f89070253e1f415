// Stand-in for Play Billing's BillingFlowParams (shrunk name f_2; billing is not rebuilt).
package com.android.billingclient.api;

public class f_2 {
    final SkuDetails skuDetails;

    private f_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private SkuDetails skuDetails;

        public void b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public f_2 a() {
            return new f_2(skuDetails);
        }
    }
}
