// Stand-in for Play Billing's PurchasesUpdatedListener (shrunk name l; billing is not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void onPurchasesUpdated(g_2 result, List<Purchase> purchases);
}
