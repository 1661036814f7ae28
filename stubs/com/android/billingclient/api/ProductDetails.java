// Stand-in for the Play Billing Library (not served here): answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

/**
 * A product that can be bought.
 */
public final class ProductDetails {

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
