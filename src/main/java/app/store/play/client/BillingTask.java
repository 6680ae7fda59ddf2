/*
 * Lists everything the user owns by running two chained queries on BillingManager's client. run
 * needs the client already built, which execute ensures through prepare. It ends with one call to
 * the listener: onError when not connected, onFailure with the describe text when either query
 * fails, or onPurchasesLoaded with the merged list.
 */
package app.store.play.client;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;

import billingkit.listener.PurchasesListener;

/**
 * Queries the owned purchases, subscriptions and then one-time products, and hands both lists together to the
 * listener.
 */
public final class BillingTask implements Runnable {
    public final BillingManager manager;
    public final Context context;
    public final PurchasesListener listener;

    public BillingTask(BillingManager manager, Context context, PurchasesListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        BillingClient client = manager.client;
        // Checked again because a queued task also runs when setup failed.
        if (!client.isReady()) {
            listener.onError(BillingManager.NOT_READY);
            return;
        }
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (subsResult, subs) -> {
            if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFailure(BillingManager.describe(subsResult));
                return;
            }
            // Started inside the first callback, so a failed subscription query skips the one-time
            // query entirely.
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (inAppResult, inApps) -> {
                if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFailure(BillingManager.describe(inAppResult));
                    return;
                }
                // Subscriptions come first in the merged list, followed by one-time purchases.
                ArrayList<Purchase> purchases = new ArrayList<>(subs);
                purchases.addAll(inApps);
                listener.onPurchasesLoaded(purchases);
            });
        });
    }
}
