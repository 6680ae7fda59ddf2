/*
 * Drives billing for a single subscription product. queryProductDetails checks subscription
 * support, requests that product's details as a "subs" query, and reloads purchases.
 * launchPurchase reads subsDetails, which fills only after the details query answers through
 * ProductDetailsListener. So launchPurchase has to come after that answer; otherwise it takes the
 * error path. Purchase outcomes reach listeners through PurchaseQueryListener and the inherited
 * notifications.
 */
package iap;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import billing.adapter.AcknowledgeAdapter;
import billing.adapter.ConnectionAdapter;
import billing.adapter.ProductDetailsAdapter;
import billing.adapter.SetupAckAdapter;
import billing.model.OfferModel;
import billing.model.ProductInfo;
import app.store.play.client.BillingManager;
import app.store.play.client.QueryProductDetailsTask;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RemoveAdsRepo extends IapRepo {
    public static final Companion Companion = new Companion(null);
    public static volatile RemoveAdsRepo instance = null;
    public final String fallbackPrice;
    public final String productId;
    public final String productIdLegacy;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public RemoveAdsRepo(Context applicationContext) {
        super(applicationContext);
        // Used both to request details and to find the product in subsDetails when purchasing.
        this.productId = "remove_ads_yearly_camera14";
        this.productIdLegacy = "removeadyearlycamera14";
        this.fallbackPrice = "$3.99";
    }

    public final void queryProductDetails() {
        ArrayList<String> productIdList = CollectionsKt.arrayListOf(this.productId);
        Context context = this.context;
        SubscribeSupportListener subscribeSupportListener = new SubscribeSupportListener(this);

        // Both feature checks update the same subscription support flag.
        BillingManager billingClientCompat = BillingManager.getInstance();
        // The two check results may arrive in either order; the AND in SubscribeSupportListener
        // gives the same flag both ways.
        SetupAckAdapter setupAckAdapter = new SetupAckAdapter(subscribeSupportListener);
        billingClientCompat.isFeatureSupported(context, "subscriptions", setupAckAdapter);

        BillingManager billingClientCompat1 = BillingManager.getInstance();
        AcknowledgeAdapter acknowledgeAdapter = new AcknowledgeAdapter(subscribeSupportListener);
        billingClientCompat1.isFeatureSupported(context, "fff", acknowledgeAdapter);

        if (!productIdList.isEmpty()) {
            Context context2 = this.context;
            ProductDetailsListener productDetailsListener = new ProductDetailsListener(this);
            BillingManager billingClientCompat2 = BillingManager.getInstance();
            ProductDetailsAdapter productDetailsAdapter = new ProductDetailsAdapter(productDetailsListener);
            // Same lock as IapRepo.queryPurchases, so the two prepare-and-execute pairs do not
            // interleave.
            synchronized (billingClientCompat2) {
                Context applicationContext = context2.getApplicationContext();
                billingClientCompat2.prepare(applicationContext, "querySkuDetails");
                // Queried as type "subs", the type handleProductInfo checks when filing the result
                // into subsDetails.
                billingClientCompat2.execute(applicationContext, new QueryProductDetailsTask(billingClientCompat2, productIdList, "subs", applicationContext, productDetailsAdapter));
            }
        }
        // Runs right after the requests are issued, without waiting for their answers.
        queryPurchases();
    }

    /**
     * Opens the purchase of productId with the offer tagged productIdLegacy (the one whose price the screen shows),
     * else its first offer. Without product details the listeners get -14. The outcome reaches
     * purchaseResultListeners through PurchaseQueryListener.
     */
    public final void launchPurchase(Activity activity) {
        ConnectionAdapter connectionAdapter = new ConnectionAdapter(new PurchaseQueryListener(this, this.productId));
        ProductInfo productInfo = null;
        // If several entries match, the last one wins.
        for (ProductInfo it : this.subsDetails) {
            if (this.productId.equals(it.productId)) {
                productInfo = it;
            }
        }
        // Missing details go to the error path before any offer is chosen.
        if (productInfo == null || productInfo.productDetails == null) {
            connectionAdapter.onError(this.productId);
            return;
        }
        // Starts from the first offer's token, or "" when there are no offers. Example: offers X
        // (no tags) and Y (tagged productIdLegacy) end with Y's token.
        String offerToken = productInfo.subscriptionOffers.isEmpty() ? "" : productInfo.subscriptionOffers.get(0).offerToken;
        for (OfferModel it : productInfo.subscriptionOffers) {
            if (it.offerTags.contains(this.productIdLegacy)) {
                offerToken = it.offerToken;
                break;
            }
        }
        // The adapter routes the result to the PurchaseQueryListener created above.
        BillingManager.getInstance().launchPurchase(activity, productInfo.productDetails, offerToken, connectionAdapter);
    }
}
