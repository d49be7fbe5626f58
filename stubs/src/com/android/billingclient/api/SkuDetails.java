// Stand-in for Google Play billing (a service, not rebuilt here): only what the app calls.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Holds only the SKU; the library's details also carry a price and a title.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
