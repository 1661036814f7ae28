/*
 * Handles a single in-app product, the ad-free unlock, through the Google Play Billing library.
 * After startConnection succeeds, it loads that product's details and checks the purchases already
 * owned. launchPurchaseFlow works only once the details query has called back. Purchases from the
 * owned-purchase query and from the client's update listener both pass through handlePurchase,
 * which acknowledges new purchases and then sets the "adfree" flag in the default shared
 * preferences. The flag is only ever set to true here, and one BillingClient per instance is
 * shared by every method.
 */
package com.prinovan.cleantimeapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Arrays;
import java.util.List;

public class BillingManager {

    /**
     * The product id that the details query, the owned-purchase query and handlePurchase all match
     * against.
     */
    private static final String PRODUCT_ID_AD_FREE = "remove_ads01";

    private final BillingClient billingClient;
    private final Context context;

    /**
     * Null until the details callback stores the first result; launchPurchaseFlow refuses to start
     * while it is null.
     */
    private ProductDetails adFreeProductDetails;

    public BillingManager(Context context) {
        this.context = context;

        // With pending purchases enabled, the client can report purchases still awaiting payment;
        // handlePurchase acts only on the PURCHASED state, so pending ones are passed over there.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    // ================================
    // Start Connection
    // ================================
    public void startConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries run only on an OK setup result. Any other result leaves the product
                // details null, so a later purchase attempt only shows the "Product not loaded
                // yet" toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryAvailableProducts();
                    queryActivePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // ================================
    // Query Product Details
    // ================================
    private void queryAvailableProducts() {

        QueryProductDetailsParams queryParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(PRODUCT_ID_AD_FREE)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        )
                        .build();

        billingClient.queryProductDetailsAsync(queryParams,
                (billingResult, productDetailsList) -> {
                    // Success is judged only by a non-empty list; because exactly one product is
                    // requested, element 0 is that product.
                    if (!productDetailsList.isEmpty()) {
                        adFreeProductDetails = productDetailsList.get(0);
                    }
                });
    }

    // ================================
    // Launch Purchase Flow
    // ================================
    public void launchPurchaseFlow(Activity activity) {

        if (adFreeProductDetails == null) {
            // Reached when this is called before the details callback has run, for example
            // straight after startConnection.
            Toast.makeText(context, "Product not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                Arrays.asList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(adFreeProductDetails)
                                                .build()
                                )
                        )
                        .build();

        // This only opens the purchase screen; the outcome arrives later through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    // ================================
    // Query Active Purchases
    // ================================
    private void queryActivePurchases() {

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchases) -> {
                    // Each owned in-app purchase gets the same handling as a new one, so an
                    // already acknowledged purchase sets the flag again on every successful
                    // connection.
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                });
    }

    // ================================
    // Purchase Update Listener
    // ================================
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // A non-OK code, such as a cancelled or failed purchase, or a null list is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    // ================================
    // Handle Purchase
    // ================================
    private void handlePurchase(Purchase purchase) {

        // Purchases of other products are skipped.
        if (!purchase.getProducts().contains(PRODUCT_ID_AD_FREE)) return;

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // An acknowledged purchase enables ad-free at once. A new one enables it only after
            // the acknowledgement returns OK, so a failed acknowledgement leaves the flag unset
            // until a later check succeeds.
            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        enableAdFree();
                    }
                });

            } else {
                enableAdFree();
            }
        }
    }

    /**
     * apply() updates the preference in memory at once and writes it to disk in the background.
     * The toast appears on every call, including each startup where the purchase is already owned.
     */
    private void enableAdFree() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("adfree", true).apply();
        Toast.makeText(context, "Ad-Free Enabled", Toast.LENGTH_SHORT).show();
    }
}
