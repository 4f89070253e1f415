// Stand-in for Play Billing's BillingClientStateListener (shrunk name e_2; billing is not rebuilt).
package com.android.billingclient.api;

public interface e_2 {
    void onBillingSetupFinished(g_2 result);

    void onBillingServiceDisconnected();
}
