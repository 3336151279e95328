// Stand-in for Google Play Billing's SkuDetails: a product with no known price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        // Always empty here; Play Billing's SkuDetails returns the formatted price from its
        // product details.
        return "";
    }
}
