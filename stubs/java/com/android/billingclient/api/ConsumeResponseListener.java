// Stand-in for the Google Play Billing Library (com.android.billingclient.api): no store here.
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's consume listener: the result and the token that was asked for.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
