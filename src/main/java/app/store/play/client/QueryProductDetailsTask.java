/*
 * Looks up Play product details for a list of ids of one product type on BillingManager's client
 * and passes the result to the listener. The client must already be built. The listener gets
 * onError when not connected, onFailure with describe's text on a non-OK answer, or
 * onProductDetailsLoaded with the library's list.
 */
package app.store.play.client;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import billingkit.listener.ProductDetailsListener;

/**
 * Queries the details (prices, offers) of the given products of one type ("subs" or "inapp").
 */
public final class QueryProductDetailsTask implements Runnable {
    public final BillingManager manager;
    public final List<String> productIds;
    public final String productType;
    public final Context context;
    public final ProductDetailsListener listener;

    public QueryProductDetailsTask(BillingManager manager, List<String> productIds, String productType, Context context, ProductDetailsListener listener) {
        this.manager = manager;
        this.productIds = productIds;
        this.productType = productType;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        BillingClient client = manager.client;
        if (!client.isReady()) {
            listener.onError(BillingManager.NOT_READY);
            return;
        }
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id gets the same productType; ids ["a","b"] with "subs" produce two subscription
        // entries in one request.
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFailure(BillingManager.describe(result));
                return;
            }
            // Passed through as the library returned it, with no filtering or reordering.
            listener.onProductDetailsLoaded(list);
        });
    }
}
