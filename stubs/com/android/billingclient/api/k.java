// Stand-in for Play Billing's PurchasesResponseListener (shrunk name k; billing is not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void onQueryPurchasesResponse(g_2 result, List<Purchase> purchases);
}
