// Stand-in for Google Play Billing: no store behind it. It answers as for a user who paid nothing: no purchases owned,
// no products found, and a purchase flow that ends as cancelled by the user. Only a test's own call to
// setPurchasesForTest / setProductDetailsForTest changes that.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();
    private static final List<ProductDetails> testProductDetails = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String PRODUCT_DETAILS = "fff";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike Play Billing, whose build rejects a missing purchases listener, this one accepts
         * none, and launchBillingFlow then reports nothing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the purchases of productType ("subs" or "inapp") that queryPurchasesAsync reports as owned from now on (none by default). */
    public static void setPurchasesForTest(String productType, List<Purchase> purchases) {
        testPurchases.put(productType, new ArrayList<>(purchases));
    }

    /** For tests only: the products that queryProductDetailsAsync finds from now on (none by default). */
    public static void setProductDetailsForTest(List<ProductDetails> details) {
        testProductDetails.clear();
        testProductDetails.addAll(details);
    }

    /** Connects at once and calls the listener in the calling thread. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean known = FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.PRODUCT_DETAILS.equals(feature);
        return BillingResult.of(known ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    /**
     * Answers before returning, where Play Billing answers after the call; a product needs both id
     * and type equal to match.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (ProductDetails details : testProductDetails) {
                if (details.getProductId().equals(product.getProductId()) && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found);
    }

    /**
     * Also answers before returning, with a copy of the list set for that product type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = testPurchases.get(params.getProductType());
        List<Purchase> found = owned == null ? new ArrayList<>() : new ArrayList<>(owned);
        responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), found);
    }

    /** Returns OK (the flow "opened") and then reports at once to the PurchasesUpdatedListener that the user cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    /**
     * Always OK whatever the token, where Play Billing can answer with an error.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK, ""));
    }
}
