/*
 * Reports setup success, or failure with an integer code and string.
 */
package billing.callback;

public interface SetupCallback {
    void onSuccess();
    void onError(int errorCode, String purchaseToken);
}
