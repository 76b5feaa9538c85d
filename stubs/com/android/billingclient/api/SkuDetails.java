// Stand-in for Play Billing's SkuDetails: a SKU and its price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    // price
    public String b() {
        return price;
    }

    // SKU
    public String c() {
        return sku;
    }
}
