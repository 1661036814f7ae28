// Stand-in for the Play Billing Library (not served here): answers unpaid unless a test says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A billing client that answers at once, before each call returns. Nothing is ever bought: the
 * owned purchases list is empty and every purchase flow is cancelled, unless a test supplies
 * purchases through {@link #setOwnedPurchasesForTest} or {@link #setNextPurchaseForTest}.
 */
public final class BillingClient {

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static Purchase nextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // Purchases this client has delivered, so acknowledgePurchase can find them by token.
    private final List<Purchase> deliveredPurchases = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchases queryPurchasesAsync reports as owned from now on. Null or
     * empty means none (the default).
     */
    public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
        ownedPurchases.clear();
        if (purchases != null) {
            ownedPurchases.addAll(purchases);
        }
    }

    /**
     * For tests only: the purchase the next launchBillingFlow completes with OK. Used once; after
     * that flows are cancelled again. Null clears it.
     */
    public static void setNextPurchaseForTest(Purchase purchase) {
        nextPurchase = purchase;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    /**
     * Answers OK with one ProductDetails for each product asked for.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            // Any id gets details here, even one not set up for sale, which the real library
            // leaves out.
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // The product type asked for is ignored: every owned purchase comes back, whatever its
        // type.
        deliveredPurchases.addAll(ownedPurchases);
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                new ArrayList<>(ownedPurchases));
    }

    /**
     * The flow "opens" (OK is returned) and finishes before this returns: the purchases listener
     * gets USER_CANCELED with null purchases, or OK with the purchase a test set up.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        if (purchasesUpdatedListener != null) {
            if (purchase != null) {
                deliveredPurchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED), null);
            }
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * Marks the purchase with the given token (among those this client reported) acknowledged and
     * answers OK.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        for (Purchase purchase : deliveredPurchases) {
            if (token != null && token.equals(purchase.getPurchaseToken())) {
                purchase.markAcknowledged();
            }
        }
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A missing listener is accepted here; the real builder throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {

        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
