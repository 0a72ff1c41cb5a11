// Stand-in for the Google Play Billing Library (com.android.billingclient.api): no store here.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase: what the stand-in store hands out for a paid flow (see
 * BillingClient).
 */
public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final String productType;
    private final String purchaseToken;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;
    private final String signature;

    Purchase(List<String> products, String productType, String purchaseToken, int purchaseState,
             String obfuscatedAccountId, String obfuscatedProfileId, String originalJson, String signature) {
        this.products = new ArrayList<>(products);
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        if (obfuscatedAccountId == null && obfuscatedProfileId == null) {
            this.accountIdentifiers = null;
        } else {
            this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
        }
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Null when the flow was given neither an obfuscated account id nor a profile id. */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public List<String> getProducts() {
        return new ArrayList<>(products);
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    String getProductType() {
        return productType;
    }
}
