/*
 * Callback for a purchase flow's outcome: success, a billing failure message, or an error naming
 * product ids.
 */
package billingkit.listener;

/**
 * Outcome of a purchase flow: bought, failed with "code # message" (e.g. "1 # User canceled"), or an error naming
 * the product ids that could not be offered.
 */
public interface PurchaseFlowListener {
    void onSuccess();

    void onPurchaseFailed(String message);

    void onError(String productIds);
}
