/*
 * Callback for an owned-purchases query, with one method per outcome: the purchase list, a billing
 * failure, or an error.
 */
package billingkit.listener;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * Answer of an owned-purchases query: the purchases, a failure reported by billing ("code # message"), or an error
 * (no connection).
 */
public interface PurchasesListener {
    void onPurchasesLoaded(ArrayList<Purchase> list);

    void onFailure(String message);

    void onError(String message);
}
