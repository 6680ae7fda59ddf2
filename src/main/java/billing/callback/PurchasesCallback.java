/*
 * Receives de-duplicated product ids or a coded failure from PurchasesAdapter.
 */
package billing.callback;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesLoaded(List<String> subscriptions);
    void onFailure(int errorCode, String errorMessage);
}
