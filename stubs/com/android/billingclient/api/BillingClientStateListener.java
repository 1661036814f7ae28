// Stand-in for the Play Billing Library (not served here): answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

/**
 * Receives the outcome of {@link BillingClient#startConnection}.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
