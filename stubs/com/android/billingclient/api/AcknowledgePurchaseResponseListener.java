// Stand-in for the Play Billing Library (not served here): answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

/**
 * Receives the outcome of {@link BillingClient#acknowledgePurchase}.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
