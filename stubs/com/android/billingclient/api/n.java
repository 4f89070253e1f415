// Stand-in for Play Billing's SkuDetailsResponseListener (shrunk name n; billing is not rebuilt).
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void onSkuDetailsResponse(g_2 result, List<SkuDetails> details);
}
