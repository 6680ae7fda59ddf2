/*
 * Receives success or an integer-coded error, as produced by ConnectionAdapter.
 */
package billing.callback;

public interface PurchaseCallback {
    void onSuccess();
    void onError(int errorCode, String errorMessage);
}
