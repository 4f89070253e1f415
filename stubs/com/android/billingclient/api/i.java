// Stand-in for Play Billing's ConsumeResponseListener (shrunk name i; billing is not rebuilt).
package com.android.billingclient.api;

public interface i {
    void onConsumeResponse(g_2 result, String purchaseToken);
}
