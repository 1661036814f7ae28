// Stand-in for the Play Billing Library (not served here): answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the outcome of {@link BillingClient#queryPurchasesAsync}.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
