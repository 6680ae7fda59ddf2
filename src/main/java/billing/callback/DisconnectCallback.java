/*
 * Declares a single no-argument disconnect notification for implementers.
 */
package billing.callback;

public interface DisconnectCallback {
    void onDisconnected();
}
