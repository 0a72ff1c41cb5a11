// Stand-in for the Google Play Billing Library (com.android.billingclient.api): no store here.
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's ProductDetails: the id and type of a product the store was asked
 * about.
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

    String getProductType() {
        return productType;
    }
}
