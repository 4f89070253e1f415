// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (shrunk name b_2; billing is not rebuilt).
package com.android.billingclient.api;

public interface b_2 {
    void onAcknowledgePurchaseResponse(g_2 result);
}
