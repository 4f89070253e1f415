// Stand-in for Play Billing's SkuDetails (billing is not rebuilt): a product of the catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String id;
    private final String title;
    private final String price;
    private final long priceMicros;
    private final String currency;

    /**
     * Built from separate fields, whereas Play Billing's SkuDetails is constructed from a JSON
     * string.
     */
    SkuDetails(String id, String title, String price, long priceMicros, String currency) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String e() { return id; }

    public String f() { return title; }

    public String b() { return price; }

    public long c() { return priceMicros; }

    public String d() { return currency; }
}
