/*
 * Receives a boolean outcome, forwarded by AcknowledgeAdapter and SetupAckAdapter.
 */
package billing.callback;

public interface ResultCallback {

    void onResult(boolean isSuccess);
}
